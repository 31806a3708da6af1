/*
 * Edits one host's name, UID, admin IP and password, or creates a new host. OnResume reads the
 * host-index extra (missing means -1, a new host), picks the host from aHost and shows the delete
 * button only for an index of 0 or more; LoadData then fills the fields. Each text change reruns
 * ValidateInput, which disables and blanks the IP field while a UID is entered and enables Save
 * only for a complete entry that, for an existing host, differs from the stored one. Save, cancel,
 * delete and home all pass through CancelOnClick, which marks the controller for reload and pops
 * this page.
 */
package com.fennovio.ZDriveAir;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.lib.MTHost;
import com.pelralia.lib.MTUtil;
import com.pelralia.lib.MT_iPage;
import com.pelralia.lib.MT_iPageController;

public class HostListDetail extends MT_iPage {
	/**
	 * Key shared with HostList; its value is a position in the manager's aHost list.
	 */
	public static final String EXTRA_HOST_INDEX = "HostListDetail_HostIndex";
	private static final int TITLE_BAR_HEIGHT = 60;

	private ImageView imgvDelete;
	private EditText editHostName, editUID;
	private EditText editAdminIP, editAdminPW;
	private TextView txtvSave;

	private TextWatcher hdlrText;
	private MTHost mt_Host;
	private Runnable rnblHome;

	@Override
	protected void onCreate(Bundle _bndlSavedInstanceState) {
		OnCreate(_bndlSavedInstanceState, R.layout.hostlist_detail);

		// Item
		editHostName = (EditText) findViewById(R.id.editHostListDetailHostName);
		editUID = (EditText) findViewById(R.id.editHostListDetailUID);
		editAdminIP = (EditText) findViewById(R.id.editHostListDetailAdminIP);
		editAdminPW = (EditText) findViewById(R.id.editHostListDetailAdminPW);
		txtvSave = (TextView) findViewById(R.id.txtvHostListDetailSave);

		// Title Bar
		FrameLayout flay = (FrameLayout) findViewById(R.id.flayHostListDetailTitlaBar);
		flay.setBackgroundColor(main.HOSTLIST_TITLE_BACKGROUND_COLOR);
		// The title bar's parent is a LinearLayout here; its height is set to 60 to match
		// HostList's title bar.
		android.widget.LinearLayout.LayoutParams layp2 = (android.widget.LinearLayout.LayoutParams) flay
				.getLayoutParams();
		if (layp2 != null) {
			layp2.height = TITLE_BAR_HEIGHT;
			flay.requestLayout();
		}

		ImageView imgv = new ImageView(this);
		imgv.setImageResource(R.drawable.mt_032_home_white);
		imgv.setScaleType(ImageView.ScaleType.CENTER);

		imgv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Home first pops this page with a reload, then 100 ms later switches to the main
				// page through rnblHome.
				CancelOnClick(_view);
				_view.postDelayed(rnblHome, 100);
			}
		});
		flay.addView(imgv, new FrameLayout.LayoutParams(40, 40,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));

		FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layp.gravity = Gravity.CENTER;
		ImageView imgvTitle = new ImageView(this);
		imgvTitle.setImageResource(R.drawable.app_title2);
		flay.addView(imgvTitle, layp);

		imgvDelete = new ImageView(this);
		imgvDelete.setImageResource(R.drawable.mt_032_trash_white);
		imgvDelete.setScaleType(ImageView.ScaleType.CENTER);
		imgvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _view) {
				MTUtil.ShowConfirmation(ctrl_Page,
						getString(R.string._ConfirmDelete), null, null, null,
						new MTUtil.MTBooleanCallback() {
							@Override
							public void OnResult(boolean _bResult) {
								if (_bResult && mt_Host != null) {
									// If the host being deleted has the same iID as the manager's
									// connected host, it is disconnected before the delete.
									if (main.APP.mtHostManager.IsConnected()
											&& mt_Host.iID == main.APP.mtHostManager.mt_Host.iID)
										main.APP.mtHostManager.Disconnect();
									main.APP.mtHostManager
											.DeleteHostFromDB(mt_Host);

									// txtvSave is passed only as the view used to hide the
									// keyboard before popping.
									CancelOnClick(txtvSave);
								}
							}
						});
			}
		});
		flay.addView(imgvDelete, new FrameLayout.LayoutParams(40, 40,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));

		rnblHome = new Runnable() {
			@Override
			public void run() {
				main.APP.SelectPage(-1, false);
			}
		};

		hdlrText = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable _edit) {
			}

			@Override
			public void beforeTextChanged(CharSequence _sText, int _iStart,
					int _iCount, int _iAfter) {
			}

			@Override
			public void onTextChanged(CharSequence _sText, int _iStart,
					int _iBefore, int _iCount) {
				ValidateInput();
			}
		};
		// One watcher serves all four fields; ValidateInput detaches it from the IP field while
		// that field is disabled and reattaches it when re-enabled.
		editHostName.addTextChangedListener(hdlrText);
		editUID.addTextChangedListener(hdlrText);
		editAdminIP.addTextChangedListener(hdlrText);
		editAdminPW.addTextChangedListener(hdlrText);
	}

	/**
	 * Page가 로드될때 보여지는 정보 설정
	 */
	@Override
	public synchronized void LoadData(MT_iPageController.LoadDataTask _task) {
		// initial load (0) or reload (3)
		if (iDataLoad == 0 || iDataLoad == 3) {
			if (mt_Host != null) {
				editHostName.setText(mt_Host.sHostName);
				editUID.setText(mt_Host.sUID);
				editAdminIP.setText(mt_Host.sAdminIP);
				editAdminPW.setText(mt_Host.sAdminPW);
				// Re-enabling the IP field makes the ValidateInput call below rerun the UID check,
				// so a host with a UID ends with the IP field disabled and blank.
				editAdminIP.setEnabled(true);
			}

			ValidateInput();
			ctrl_Page.UpdatePageOnUiThread(this);
		}
	}

	@Override
	public void OnResume() {
		// Host selection is redone only when the page is not already active.
		if (!bActive) {
			int iHostIndex = -1;
			if (bndl_Extras != null)
				iHostIndex = bndl_Extras.getInt(EXTRA_HOST_INDEX, -1);
			imgvDelete.setVisibility(iHostIndex >= 0 ? View.VISIBLE
					: View.INVISIBLE);

			// Reset so a reused page does not keep an earlier host; an out-of-range index leaves
			// it null, so Save inserts a new host.
			mt_Host = null;
			if (iHostIndex >= 0) {
				try {
					mt_Host = (MTHost) main.APP.mtHostManager.aHost
							.get(iHostIndex);
				} catch (IndexOutOfBoundsException _e) {
					_e.printStackTrace();
				}
			}

			super.OnResume();
		}
	}

	private void ValidateInput() {
		boolean bEnabled = false;
		// The listener is removed before the IP text is cleared, so clearing does not reenter
		// ValidateInput.
		if (editUID.length() == 0) {
			if (!editAdminIP.isEnabled()) {
				editAdminIP.setEnabled(true);
				editAdminIP.addTextChangedListener(hdlrText);
			}
		} else {
			if (editAdminIP.isEnabled()) {
				editAdminIP.setEnabled(false);
				editAdminIP.removeTextChangedListener(hdlrText);
				editAdminIP.setText("");
			}
		}

		// Save needs a password plus a UID or an IP. For example, empty UID, empty IP and password
		// "x" leaves Save disabled. An existing host must also differ from its stored values in at
		// least one field; the IP counts only without a UID, as the field is cleared for a UID.
		bEnabled = !((editUID.length() <= 0 && editAdminIP.length() <= 0) || editAdminPW
				.length() <= 0);

		if (mt_Host != null)
			bEnabled &= (editHostName.getText().toString()
					.compareTo(mt_Host.sHostName) != 0
					|| editUID.getText().toString()
							.compareTo(mt_Host.sUID) != 0
					|| (editUID.length() == 0 && editAdminIP.getText().toString()
							.compareTo(mt_Host.sAdminIP) != 0) || editAdminPW
					.getText().toString().compareTo(mt_Host.sAdminPW) != 0);

		txtvSave.setBackgroundResource(bEnabled ? R.drawable.mt_rect_ffblue_c0white_r12
				: R.drawable.mt_rect_ffblack_c0white_r12);
		// Save is blocked by both clickable and enabled, not only by its background.
		txtvSave.setClickable(bEnabled);
		txtvSave.setEnabled(bEnabled);
	}

	// Event Handler -------------------------------

	public void CancelOnClick(View _view) {
		MTUtil.SetSoftInputVisible(page_This, _view, false);
		// The reload flag makes the page below rebuild its data after this page is popped.
		ctrl_Page.SetNeedsReload();
		ctrl_Page.PopPage();
	}

	public void SaveOnClick(View _view) {
		boolean bNew = false;
		if (mt_Host == null) {
			bNew = true;
			mt_Host = new MTHost();
		}
		mt_Host.sHostName = editHostName.getText().toString();
		mt_Host.sUID = editUID.getText().toString();
		// With a UID entered this saves an empty IP, because ValidateInput cleared the field.
		mt_Host.sAdminIP = editAdminIP.getText().toString();
		mt_Host.sAdminPW = editAdminPW.getText().toString();

		if (bNew) {
			main.APP.mtHostManager.InsertHostToDB(mt_Host);
			// Cleared so the page does not hold on to the inserted object.
			mt_Host = null;
		} else
			main.APP.mtHostManager.UpdateHostToDB(mt_Host);

		CancelOnClick(_view);
	}
}
