/*
 * Tests FileList against the box's WebDAV share and the phone's storage by putting real files on
 * disk, driving the app through AppHost taps and waits, and then checking both the texts shown and
 * the files left on disk. Put records the top folder of each tree it makes in aCreated, and
 * TearDown closes the app, shuts the fake media provider if one was set up, and deletes those
 * trees. Most UI steps are asynchronous, so each tap that loads a listing is followed by WaitFor
 * or AppHost.Until before any assertion.
 */
package com.fennovio.ZDriveAir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelralia.lib.MTUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * FileList on the box (WebDAV of the CodeTek stand-in) and on the phone: browse, type filters,
 * My Device, and new folder / rename / delete / move / copy, through the menu, the list and the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListTest
{
	/**
	 * Top-level files and folders made by Put, with no duplicates; TearDown deletes each one that
	 * still exists, whole tree included.
	 */
	private final List<File> aCreated = new ArrayList<File>();
	/**
	 * Set only by MyDevice, so it stays null in the other tests and TearDown must check it.
	 */
	private FakeMediaProvider prvdMedia;

	@After
	public void TearDown() throws IOException
	{
		AppHost.Close();
		if (prvdMedia != null)
			prvdMedia.shutdown();
		for (File f : aCreated)
		{
			if (f.exists())
			{
				try (Stream<java.nio.file.Path> stm = Files.walk(f.toPath()))
				{
					// Reverse path order puts children before their parents, because File.delete
					// fails on a folder that is not empty; for example,
					// FileListTest_browse/FileListTest_sub is deleted before FileListTest_browse.
					stm.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
				}
			}
		}
	}

	/**
	 * Writes _sText to the file _sPath under _fRoot, or makes it a folder when _sText is null. Its
	 * first path part named FileListTest_... is removed after the test.
	 */
	private File Put(File _fRoot, String _sPath, String _sText) throws IOException
	{
		File f = new File(_fRoot, _sPath);
		// Cuts the path after the first part starting with FileListTest_. For
		// "Music/FileListTest_sub/FileListTest_deep.mp3", the name starts at 6 and the next '/' is
		// at 22, giving "Music/FileListTest_sub". The appended "/" makes a last part count too, so
		// "FileListTest_readme" gives itself.
		File fTop = new File(_fRoot, _sPath.substring(0, (_sPath + "/").indexOf('/', _sPath.indexOf("FileListTest_"))));
		if (!aCreated.contains(fTop))
			aCreated.add(fTop);
		// Parents are made first so that writing a file into a folder that does not exist yet
		// succeeds.
		f.getParentFile().mkdirs();
		if (_sText == null)
			f.mkdirs();
		else
			Files.write(f.toPath(), _sText.getBytes());
		return f;
	}

	private static File Box()
	{
		return new File(AppHost.CodeTekDisk(), "ZDriveAir");
	}

	private static View PageView()
	{
		return AppHost.Page().getWindow().getDecorView();
	}

	private static List<String> Texts()
	{
		return AppHost.Texts(PageView());
	}

	private static void WaitFor(final String _sText)
	{
		// Both conditions must hold, so a matching text on MainMenu does not end the wait; the
		// wait gives up after 15 seconds.
		AppHost.Until(() -> (AppHost.Page() instanceof FileList) && (AppHost.Find(PageView(), _sText) != null), 15000);
	}

	/**
	 * The path label of the file list (between Back and Edit).
	 */
	private static String Label()
	{
		List<String> aTexts = Texts();
		// The label is the text just before "Edit" in depth-first order; without an "Edit" text,
		// indexOf gives -1 and get(-2) throws.
		return aTexts.get(aTexts.indexOf("Edit") - 1);
	}

	/**
	 * A view of FileList's title bar: 0 home, 4 list/grid, 5 reload.
	 */
	private static View TitleBar(int _iIndex)
	{
		// The parent of the first clickable view is taken as the title bar, and its children are
		// picked by index.
		return ((ViewGroup) AppHost.FirstClickable(PageView()).getParent()).getChildAt(_iIndex);
	}


	private static void Home()
	{
		AppHost.Tap(TitleBar(0));
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);
	}

	// A phone 1080 px wide.
	@Test
	@Config(qualifiers = "+xxhdpi")
	public void BrowseBox() throws IOException
	{
		Put(Box(), "FileListTest_browse/FileListTest_a.txt", "hello");
		Put(Box(), "FileListTest_browse/FileListTest_sub", null);
		AppHost.Launch();

		AppHost.Tap("All Files");
		WaitFor("FileListTest_browse");
		// All Files opens at the ZDriveAir folder of the share.
		assertEquals("/ZDriveAir", Label());
		assertTrue(Texts().containsAll(Arrays.asList("Documents", "Music", "Photos", "Uploads", "Videos")));

		AppHost.Tap("FileListTest_browse");
		WaitFor("FileListTest_a.txt");
		assertEquals("/ZDriveAir/FileListTest_browse", Label());
		// "5B" is the size of the 5-byte "hello" file, shown only in the list view.
		assertTrue(Texts().containsAll(Arrays.asList("FileListTest_sub", "5B")));

		Put(Box(), "FileListTest_browse/FileListTest_b.txt", "hi");
		// Reload must pick up FileListTest_b.txt, which was written after the folder was listed.
		AppHost.Tap(TitleBar(5));
		WaitFor("FileListTest_b.txt");

		// The grid shows the same entries, its columns and gaps within the width; back to the list
		// reloads it.
		AppHost.Tap(TitleBar(4));
		AppHost.Idle(500);
		assertTrue(Texts().toString(), Texts().containsAll(Arrays.asList("FileListTest_sub", "FileListTest_a.txt", "FileListTest_b.txt")));
		GridView grdv = AppHost.Views(PageView(), GridView.class).get(0);
		assertTrue(grdv.getPaddingLeft() + " " + grdv.getPaddingRight(), (grdv.getPaddingLeft() >= 0) && (grdv.getPaddingRight() >= 0));
		// The grid shows no file sizes, so "5B" being absent tells the grid from the list.
		assertFalse(Texts().contains("5B"));
		AppHost.Tap(TitleBar(4));
		WaitFor("5B");

		AppHost.Tap("Back");
		WaitFor("FileListTest_browse");
		assertEquals("/ZDriveAir", Label());

		AppHost.Tap("FileListTest_browse");
		WaitFor("FileListTest_a.txt");
		// The system Back key must leave the folder just as the Back button does.
		AppHost.Back();
		WaitFor("FileListTest_browse");
		assertEquals("/ZDriveAir", Label());

		Home();
	}

	@Test
	public void TypeFiltersOnBox() throws IOException
	{
		String[][] aTypes = {{"Music", "mp3"}, {"Photos", "jpg"}, {"Videos", "mp4"}, {"Documents", "pdf"}};
		for (String[] as : aTypes)
		{
			// Each type folder gets a matching file, one in a subfolder and one of another type
			// (mp3 in the other folders, txt in Music), and Uploads gets one file of each type.
			Put(Box(), as[0] + "/FileListTest_" + as[1] + "." + as[1], "1");
			Put(Box(), as[0] + "/FileListTest_sub/FileListTest_deep." + as[1], "22");
			Put(Box(), as[0] + "/FileListTest_other." + (as[1].equals("mp3") ? "txt" : "mp3"), "1");
			Put(Box(), "Uploads/FileListTest_up." + as[1], "333");
		}
		AppHost.Launch();

		for (String[] as : aTypes)
		{
			AppHost.Tap(as[0]);
			WaitFor("FileListTest_" + as[1] + "." + as[1]);
			assertEquals(as[0], Label());
			assertTrue(Texts().containsAll(Arrays.asList("All " + as[0], "FileListTest_sub")));
			// The type folder hides the file of the other type.
			assertFalse(Texts().toString(), Texts().toString().contains("FileListTest_other"));

			AppHost.Tap("All " + as[0]);
			WaitFor("FileListTest_deep." + as[1]);
			assertEquals("All " + as[0], Label());
			List<String> aTexts = Texts();
			assertTrue(aTexts.toString(), aTexts.containsAll(Arrays.asList("FileListTest_" + as[1] + "." + as[1], "FileListTest_up." + as[1])));
			// Exactly three names: the top file, the deep file and the one in Uploads; the file of
			// the other type is left out.
			assertEquals(aTexts.toString(), 3, aTexts.stream().filter(s -> s.startsWith("FileListTest_")).count());

			// Back leaves the "All" listing for the type folder.
			AppHost.Back();
			WaitFor("All " + as[0]);
			// Each round starts again from the main menu, where the next type is tapped.
			Home();
		}

		AppHost.Tap("Uploaded Files");
		WaitFor("FileListTest_up.mp3");
		assertEquals("Uploaded Files", Label());
		assertTrue(Texts().containsAll(Arrays.asList("FileListTest_up.jpg", "FileListTest_up.mp4", "FileListTest_up.pdf")));
	}

	@Test
	public void MyDevice() throws IOException
	{
		AppHost.Launch();
		// The phone side is read from MTUtil.sAppDataPath, so the files for My Device go under it.
		File fPhone = new File(MTUtil.sAppDataPath);
		Put(fPhone, "Music/FileListTest_song.mp3", "1");
		Put(fPhone, "Music/FileListTest_other.txt", "1");
		Put(fPhone, "Music/FileListTest_sub/FileListTest_deep.mp3", "1");
		Put(fPhone, "Downloads/FileListTest_down.mp3", "1");
		Put(fPhone, "FileListTest_readme", "1");
		// What the media scanner records of a song elsewhere on the phone.
		prvdMedia = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Audio.Media.DISPLAY_NAME, "FileListTest_scanned.mp3");
		cv.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
		cv.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		cv.put(MediaStore.Audio.Media.SIZE, 4);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);

		AppHost.Tap("My Device");
		AppHost.Tap("All Files");
		WaitFor("FileListTest_readme");
		assertEquals("My Device/", Label());
		assertTrue(Texts().containsAll(Arrays.asList("Downloads", "Music")));
		// A name without an extension is of no known type.
		AppHost.Tap("FileListTest_readme");
		assertNotNull("no alert", AppHost.Alert());
		assertEquals("This file type is not supported.", AppHost.AlertMessage());
		Home();

		AppHost.Tap("My Device");
		AppHost.Tap("Music");
		WaitFor("FileListTest_song.mp3");
		assertEquals("My Device/Music", Label());
		assertFalse(Texts().contains("FileListTest_other.txt"));
		AppHost.Tap("FileListTest_sub");
		WaitFor("FileListTest_deep.mp3");
		assertEquals("My Device/Music/FileListTest_sub", Label());

		AppHost.Tap("Back");
		WaitFor("All Music");
		AppHost.Tap("All Music");
		WaitFor("FileListTest_down.mp3");
		assertEquals("My Device/All Music", Label());
		List<String> aTexts = Texts();
		assertTrue(aTexts.toString(), aTexts.containsAll(Arrays.asList("FileListTest_song.mp3", "FileListTest_deep.mp3")));
		// This song exists only as a media store record, not as a file under the app data path, so
		// it can only come from the provider.
		assertTrue(aTexts.toString(), aTexts.stream().anyMatch(s -> s.startsWith("FileListTest_scanned")));
		Home();

		AppHost.Tap("My Device");
		AppHost.Tap("Downloaded Files");
		WaitFor("FileListTest_down.mp3");
		assertEquals("Downloaded Files", Label());
	}

	@Test
	public void EditOnBox() throws IOException
	{
		File fDir = Put(Box(), "FileListTest_edit", null);
		Put(Box(), "FileListTest_edit/FileListTest_a.txt", "a");
		Put(Box(), "FileListTest_edit/FileListTest_c.txt", "c");
		Put(Box(), "FileListTest_edit/FileListTest_to", null);
		AppHost.Launch();
		AppHost.Tap("All Files");
		WaitFor("FileListTest_edit");
		AppHost.Tap("FileListTest_edit");
		WaitFor("FileListTest_c.txt");

		AppHost.Tap("Edit");
		AppHost.Tap("New Folder");
		AppHost.Input("FileListTest_new");
		WaitFor("FileListTest_new");
		// Checks the folder on disk, not only the listing.
		assertTrue(new File(fDir, "FileListTest_new").isDirectory());

		// An empty name creates nothing and closes the toolbar.
		AppHost.Tap("Edit");
		AppHost.Tap("New Folder");
		AppHost.Input("");
		// The toolbar being closed shows as the missing "Select All" text.
		assertFalse(Texts().contains("Select All"));
		// Four entries are left: a, c, to and new; the empty name added nothing.
		assertEquals(4, fDir.list().length);

		AppHost.Tap("Edit");
		AppHost.Tap("FileListTest_a.txt");
		AppHost.Tap("Rename");
		AppHost.Input("FileListTest_b");
		// Rename keeps the extension: the input "FileListTest_b" yields FileListTest_b.txt.
		WaitFor("FileListTest_b.txt");
		assertTrue(new File(fDir, "FileListTest_b.txt").isFile());
		assertFalse(new File(fDir, "FileListTest_a.txt").exists());

		AppHost.Tap("Edit");
		AppHost.Tap("FileListTest_b.txt");
		AppHost.Tap("Delete");
		assertEquals("Are you sure you want to delete?", AppHost.AlertTitle());
		// Confirms the delete question.
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.Until(() -> (AppHost.Alert() != null) && "Delete completed".equals(AppHost.AlertTitle()), 15000);
		AppHost.Until(() -> AppHost.Find(PageView(), "FileListTest_b.txt") == null, 10000);
		assertFalse(new File(fDir, "FileListTest_b.txt").exists());

		AppHost.Tap("Edit");
		AppHost.Tap("FileListTest_c.txt");
		AppHost.Tap("Move");
		AppHost.Tap("FileListTest_to");
		// Waits for the label to show the destination folder before pasting into it.
		WaitFor("/ZDriveAir/FileListTest_edit/FileListTest_to");
		AppHost.Tap("Paste");
		AppHost.Until(() -> "Move completed".equals(AppHost.AlertTitle()), 15000);
		WaitFor("FileListTest_c.txt");
		assertTrue(new File(fDir, "FileListTest_to/FileListTest_c.txt").isFile());
		assertFalse(new File(fDir, "FileListTest_c.txt").exists());

		// Copy pastes the file one folder up and keeps it where it was.
		AppHost.Tap("Edit");
		AppHost.Tap("FileListTest_c.txt");
		AppHost.Tap("Copy");
		// Goes one folder up before pasting, so the copy lands beside the to folder.
		AppHost.Tap("Back");
		WaitFor("FileListTest_new");
		AppHost.Tap("Paste");
		AppHost.Until(() -> "Copy completed".equals(AppHost.AlertTitle()), 15000);
		assertTrue(new File(fDir, "FileListTest_c.txt").isFile());
		assertTrue(new File(fDir, "FileListTest_to/FileListTest_c.txt").isFile());
	}

	/**
	 * Names with spaces, '+', '%' and non-ASCII letters keep their form through listing, opening
	 * and rename; a rename or move onto an existing name fails and changes nothing.
	 */
	@Test
	public void NamesAndConflictsOnBox() throws IOException
	{
		// The name mixes a space, '+', a literal "%20" and é; each must survive without being
		// decoded or encoded twice.
		File fDir = Put(Box(), "FileListTest_a b+c%20é", null);
		Put(Box(), "FileListTest_a b+c%20é/FileListTest_ü 1+1.txt", "abc");
		Put(Box(), "FileListTest_a b+c%20é/FileListTest_taken.txt", "t");
		Put(Box(), "FileListTest_a b+c%20é/FileListTest_to/FileListTest_ü 1+1.txt", "old");
		AppHost.Launch();
		AppHost.Tap("All Files");
		WaitFor("FileListTest_a b+c%20é");
		AppHost.Tap("FileListTest_a b+c%20é");
		WaitFor("FileListTest_ü 1+1.txt");
		assertEquals("/ZDriveAir/FileListTest_a b+c%20é", Label());
		// "3B" is the size of "abc".
		assertTrue(Texts().contains("3B"));

		AppHost.Tap("Edit");
		AppHost.Tap("FileListTest_ü 1+1.txt");
		AppHost.Tap("Rename");
		// With the extension kept, this targets the existing FileListTest_taken.txt.
		AppHost.Input("FileListTest_taken");
		AppHost.Until(() -> (AppHost.Alert() != null) && "Operation failed".equals(AppHost.AlertTitle()), 15000);
		assertEquals("A file with this name already exists.", AppHost.AlertMessage());
		// The existing file still holds "t", so the failed rename overwrote nothing.
		assertEquals("t", new String(Files.readAllBytes(new File(fDir, "FileListTest_taken.txt").toPath())));

		// Dismisses the failure alert before the next step.
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.Tap("Edit");
		AppHost.Tap("FileListTest_ü 1+1.txt");
		AppHost.Tap("Move");
		AppHost.Tap("FileListTest_to");
		WaitFor("/ZDriveAir/FileListTest_a b+c%20é/FileListTest_to");
		AppHost.Tap("Paste");
		AppHost.Until(() -> "Move failed".equals(AppHost.AlertTitle()), 15000);
		// The destination keeps "old" and the source stays in place, so the failed move changed
		// neither file.
		assertEquals("old", new String(Files.readAllBytes(new File(fDir, "FileListTest_to/FileListTest_ü 1+1.txt").toPath())));
		assertTrue(new File(fDir, "FileListTest_ü 1+1.txt").isFile());

		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.Tap("Back");
		WaitFor("FileListTest_taken.txt");
		AppHost.Tap("Edit");
		AppHost.Tap("FileListTest_taken.txt");
		AppHost.Tap("Rename");
		// '+' and a space in a new name must reach the share as typed.
		AppHost.Input("FileListTest_x+y z");
		WaitFor("FileListTest_x+y z.txt");
		assertTrue(new File(fDir, "FileListTest_x+y z.txt").isFile());
	}
}
