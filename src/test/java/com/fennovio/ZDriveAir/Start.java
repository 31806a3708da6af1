package com.fennovio.ZDriveAir;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches main as a phone would, prints what the main menu shows and saves a
 * screenshot of the window to target/screen.png. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void Run() throws Exception
	{
		main acty = AppHost.Launch();
		View viewMenu = AppHost.Page().getWindow().getDecorView();
		System.out.println("ZDriveAir main menu");
		for (String s : AppHost.Texts(viewMenu))
			System.out.println("  " + s);

		View viewDecor = acty.getWindow().getDecorView();
		Bitmap bmap = Bitmap.createBitmap(viewDecor.getWidth(), viewDecor.getHeight(), Bitmap.Config.ARGB_8888);
		viewDecor.draw(new Canvas(bmap));
		FileOutputStream fos = new FileOutputStream("target/screen.png");
		bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("Screenshot: target/screen.png");
	}
}
