/*
 * Builds and drives an Android settings screen for a networked device: one vertical layout holds
 * an expandable list whose groups and rows are rebuilt in place for each page (home, internet
 * access, power saving, Wi-Fi security). The adapter draws each row from shared page state
 * (iPageIndex, bApplyChange1/2, aApList, iApIndex, bApScanning) and works out which group is Apply
 * or Cancel, and the click listener uses the same row map. Clicks call Execute, which runs one
 * numbered command on a background AsyncTask; those commands use Request to call the device's JSON
 * API under admin URL /cgiv2/. Completion work then updates the widgets or starts the next step,
 * for example a scan followed by a delayed AP list fetch. Confirmation dialogs store iCommand
 * first, so the callback's Execute(0, null) runs that stored command.
 */
package com.pelralia.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the shared host-settings base: it supplies the view, page building, row drawing and the
 * device requests, and reads base state such as iPageIndex, mt_Host, bApplyChange1/2, llayLogin
 * and editAdminID/PW.
 */
@SuppressLint("NewApi")
public class MTHostSettingsAPI extends MT_HostSettings {
	// Constants
	private final static int AP_SCAN_DURATION = 1000 * 5;		// Milliseconds
	/**
	 * Command codes for Execute. None of them is 0, because Execute treats 0 as "run the command
	 * already stored in iCommand".
	 */
	private final static int COMMAND_AP_SCAN_START = 1;
	private final static int COMMAND_AP_SCAN_STOP = 2;
	private final static int COMMAND_GET_AP_LIST = 3;
	private final static int COMMAND_GET_DEVICE_INFO = 4;
	private final static int COMMAND_GET_WIFI_INFO = 5;
	private final static int COMMAND_RESET = 6;
	private final static int COMMAND_RESTART = 7;
	private final static int COMMAND_SET_AP_CLIENT = 8;
	private final static int COMMAND_SET_DEVICE_NAME = 9;
	private final static int COMMAND_SET_POWER_SAVING = 10;
	private final static int COMMAND_SET_WIFI_SECURITY = 11;
	private final static int COMMAND_SHUTDOWN= 12;
	/**
	 * Wait after a setApClient request before the loading indicator is hidden and the home page is
	 * shown again: 60,000 ms.
	 */
	private final static int SET_AP_CLIENT_DURATION = 1000 * 60;	// Milliseconds
	/**
	 * Used with setHeight and LayoutParams, so these are raw pixels; a row holding an edit field
	 * is twice TABLE_ROW_HEIGHT, 100.
	 */
	private final static int TABLE_HEADER_HEIGHT = 35;
	private final static int TABLE_ROW_HEIGHT = 50;
	
	// Attributes
	protected boolean bApScanning;
	/**
	 * Set by the password field's watcher and cleared each time the Wi-Fi security page is built;
	 * the password length affects the Apply state only while this is true.
	 */
	protected boolean bWiFiPasswordChanged;
	protected int iApInfoIndex;
	/**
	 * Filled by GetWiFiInfo from the device's "pwd" field, with null stored as an empty string.
	 */
	protected String sWiFiPassword;
	/**
	 * Home slides in from the left and sub-pages from the right; see SelectPage.
	 */
	private Animation animSlideInFromLeft;
	private Animation animSlideInFromRight;
	/**
	 * Editors, checkboxes and their frames are created once and moved into whichever recycled row
	 * currently draws their item, whenever their parent is null.
	 */
	protected EditText editNetworkName;
	protected FrameLayout flayRequireWiFiPassword;
	protected CheckBox chkbRequireWiFiPassword;
	protected EditText editWiFiPassword;
	protected FrameLayout flayInternetAccess;
	protected CheckBox chkbInternetAccess;
	/**
	 * JSONObject entries from getApList that have a non-blank SSID. Their order matches the child
	 * rows of the network group, so iApIndex indexes both.
	 */
	protected List<Object> aApList;
	/**
	 * -1 means no network is chosen. GetApList sets it to the network the device is already joined
	 * to, and a row click sets it to that row.
	 */
	protected int iApIndex;
	/**
	 * Read inside the background task and its completion handler when they run, not when Execute
	 * is called; a confirmation dialog sets it ahead of time.
	 */
	private int iCommand;
	/**
	 * Chosen power-saving option 0 to 3, matching the four option rows built in SelectPage.
	 */
	private int iPowerSavingIndex;
	/**
	 * Last editor that gained focus. Rows are rebuilt on every refresh, so getChildView calls
	 * requestFocus on it again; clicks that close or run a command clear it.
	 */
	private EditText editFocused;
	private MTListView lstvSettings;
	/**
	 * Both lists belong to lstvSettings and are cleared and refilled in place, never replaced. A
	 * null group entry draws a header of height 0.
	 */
	private List<Object> a_Group;
	private List<List<Object>> a_Children;
	/**
	 * Dialog and confirmation callbacks, created once in the constructor and reused for every
	 * dialog.
	 */
	protected MTUtil.MTStringCallback hdlrAdminPassword;
	protected MTUtil.MTStringCallback hdlrApPassword;
	protected MTUtil.MTBooleanCallback hdlrCommand;
	/**
	 * Runnables posted to the UI thread from background code, such as the Authenticator and
	 * Redraw.
	 */
	protected Runnable rnblShowLoginDialog;
	protected Runnable rnblUpdate;


	public MTHostSettingsAPI(Context _cntx, MTHost _mtHost)
	{
		// Runs before any view is built. The code below reads cntx_Parent and mt_Host, and this
		// class never assigns either of them.
		Init(_cntx, _mtHost);
		
		// Create Host Settings View
		LinearLayout llay = new LinearLayout(cntx_Parent);
		llay.setOrientation(LinearLayout.VERTICAL);
		// view_Settings is the root that the base shows; animations, postDelayed calls and
		// keyboard hiding in this class all go through it.
		view_Settings = llay;
		
		// Create Animations
		animSlideInFromLeft = MTUtil.LoadAnimation(cntx_Parent, "mt_slide_in_from_left");
		animSlideInFromRight = MTUtil.LoadAnimation(cntx_Parent, "mt_slide_in_from_right");
		
		// Create Controls
		View.OnFocusChangeListener hdlrFocus = new View.OnFocusChangeListener () {
			// Only gains of focus are recorded, so editFocused keeps the last editor focused until
			// a click clears it.
			public void onFocusChange(View _view, boolean _bFocused) {
				if (_bFocused) {
					editFocused = (EditText)_view;
				}
			}
		};
		// Each keystroke in the network name refreshes the list so the Apply row's enabled state
		// is worked out again in getChildView.
		TextWatcher hdlrText = new TextWatcher() {
			public void afterTextChanged(Editable _edit) {}
			public void beforeTextChanged(CharSequence _sText, int _iStart, int _iCount, int _iAfter) {}
			public void onTextChanged(CharSequence _sText, int _iStart, int _iBefore, int _iCount) {
				lstvSettings.Refresh(false);
			}
		};
		
		// WIFI NETWORK SCREEN ============================
		
		editNetworkName = new EditText(cntx_Parent);
		// Keeps editing inline in landscape instead of the full-screen extract editor.
		editNetworkName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editNetworkName.setOnFocusChangeListener(hdlrFocus);
		editNetworkName.setTextColor(Color.DKGRAY);
		editNetworkName.setTextSize(16);
		editNetworkName.addTextChangedListener(hdlrText);
		
		flayRequireWiFiPassword = new FrameLayout(cntx_Parent);
		chkbRequireWiFiPassword = new CheckBox(cntx_Parent);
		// A toggle hides the keyboard, then refreshes the list 200 ms later, so the password row
		// can appear or go and the Apply state is recalculated.
		chkbRequireWiFiPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton _view, boolean _bChecked) {
						MTUtil.SetSoftInputVisible(cntx_Parent, _view, false);
						lstvSettings.postDelayed(new Runnable() {
									public void run() {
										lstvSettings.Refresh(false);
									}
								}, 200);
					}
				});
		flayRequireWiFiPassword.addView(chkbRequireWiFiPassword, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		
		editWiFiPassword = new EditText(cntx_Parent);
		// The hint stands for the existing password, which is never put in the field;
		// GET_WIFI_INFO completion empties the field.
		editWiFiPassword.setHint("********");
		editWiFiPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editWiFiPassword.setOnFocusChangeListener(hdlrFocus);
		editWiFiPassword.setTextColor(Color.DKGRAY);
		editWiFiPassword.setTextSize(16);
		MTUtil.SetEditTextInputPassword(cntx_Parent, editWiFiPassword, null, null);
		editWiFiPassword.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable _edit) {}
			public void beforeTextChanged(CharSequence _sText, int _iStart, int _iCount, int _iAfter) {}
			public void onTextChanged(CharSequence _sText, int _iStart, int _iBefore, int _iCount) {
				// Any edit, even one that deletes all the text, marks the password as changed for
				// the Apply test.
				bWiFiPasswordChanged = true;
				lstvSettings.Refresh(false);
			}
		});
		
		// CHOOSE NETWORK SCREEN ==========================
		
		flayInternetAccess = new FrameLayout(cntx_Parent);
		chkbInternetAccess = new CheckBox(cntx_Parent);
		chkbInternetAccess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton _view, boolean _bChecked) {
						// Only reacts while the internet access page is shown, so the setChecked
						// call made when device info arrives on another page starts no scan.
						if (iPageIndex == PAGE_INTERNET_ACCESS) {
							if (_bChecked) {
								// Turning access on clears the list and starts a new scan; turning
								// it off only rebuilds the rows without the network list.
								ClearApList(true);
							}
							UpdateInternetAccess(true);
						}
					}
				});
		flayInternetAccess.addView(chkbInternetAccess, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		
		aApList = new ArrayList<Object>();
		// No network is chosen until a scan result matches the current client or the user taps a
		// row.
		iApIndex = -1;

		
		// Create List View
		lstvSettings = new MTListView(cntx_Parent, null);
		lstvSettings.setPadding(0, 10, 0, 10);
		llay.addView(lstvSettings);
		// References kept so SelectPage and UpdateInternetAccess can edit the list contents
		// directly.
		a_Group = lstvSettings.Group();
		a_Children = lstvSettings.Children();
		lstvSettings.Init(new MTListAdapter(cntx_Parent, a_Group, a_Children, true) {
					public View getChildView(int _iGroupPosition, int _iChildPosition, boolean _bLastChild, View _viewConvert, ViewGroup _parent) {
						LinearLayout llayResult;
						LinearLayout llay;
						TextView txtvName;
						TextView txtvValue;
						// Views with id 1200 come from this method and have a fixed shape: an
						// outer layout holding a row whose first two children are the name and
						// value.
						if ((_viewConvert != null) && (_viewConvert.getId() == 1200)) {
							llayResult = (LinearLayout)_viewConvert;
							llay = (LinearLayout)llayResult.getChildAt(0);
							txtvName = (TextView)llay.getChildAt(0);
							txtvValue = (TextView)llay.getChildAt(1);
							int iChildCount = llay.getChildCount(); 
							// A recycled row may still hold an editor or checkbox frame from
							// another item. Children after the name and value are removed so this
							// row starts bare and the shared widget can be attached where it is
							// needed.
							if (iChildCount > 2) {
								for (int iChild = 2; iChild < iChildCount; iChild++) {
									llay.removeViewAt(iChild);
								}
							}
						} else {
							// The outer layout carries the padding between rows and the inner row
							// carries the background, so spacing sits outside the drawn shape.
							llayResult = new LinearLayout(cntx_Parent);
							llayResult.setId(1200);
							
							llay = new LinearLayout(cntx_Parent);
							llayResult.addView(llay, LinearLayout.LayoutParams.MATCH_PARENT, TABLE_ROW_HEIGHT);
							
							txtvName = new TextView(cntx_Parent);
							txtvName.setCompoundDrawablePadding(10);
							txtvName.setEllipsize(TextUtils.TruncateAt.END);
							txtvName.setMinWidth(100);
							txtvName.setSingleLine(true);
							txtvName.setTextColor(Color.DKGRAY);
							txtvName.setTextSize(18);
							txtvName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
							llay.addView(txtvName, LinearLayout.LayoutParams.WRAP_CONTENT, TABLE_ROW_HEIGHT);
							
							txtvValue = new TextView(cntx_Parent);
							txtvValue.setCompoundDrawablePadding(10);
							txtvValue.setEllipsize(TextUtils.TruncateAt.END);
							txtvValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
							txtvValue.setMinWidth(100);
							txtvValue.setSingleLine(true);
							txtvValue.setTextColor(Color.DKGRAY);
							txtvValue.setTextSize(18);
							llay.addView(txtvValue, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, TABLE_ROW_HEIGHT, Gravity.CENTER_VERTICAL));
						}
						if (llayResult != null) {
							String sName = null;
		                    String sValue = null;
		                    String sIcon = null;
		                    boolean bEnabled = true;
		                    // Group positions of the Apply and Cancel rows on this page; -1 means
		                    // the page has no such row. Styling below compares them with
		                    // _iGroupPosition.
		                    int iApplyRow = -1;
							int iCancelRow = -1;
		                    int iColor = Color.DKGRAY;
		                    int iGravity = Gravity.CENTER;
		                    int iHeight = TABLE_ROW_HEIGHT;
		                    int iIcon = 0;
		                    int iOrientation = LinearLayout.HORIZONTAL;
		                    
		        			switch (iPageIndex) {
							case PAGE_HOME:
								switch (_iGroupPosition) {
			                    case 0:
			                    	// Home group 0 has two rows: device name, then the SSID of the
			                    	// network the device joins for internet access.
			                    	sValue = (_iChildPosition == 0) ? mt_Host.sDeviceName : mt_Host.sApSSID;
			                        break;
			                        
			                    case 1:
			                    	// An empty value still makes the value view visible, so the
			                    	// admin password row shows only the disclosure arrow.
			                    	sValue = "";
			                        break;
			                        
			                    case 2:
		                            // The device reports seconds, shown here as whole minutes: 600
		                            // gives 10, and 0 or anything under 60 gives "Never".
		                            int iPowerSaving = mt_Host.iPowerSaving / 60;
		                            if (iPowerSaving > 0) {
		                            	sValue = String.format(MTUtil.GetString(cntx_Parent, "_NumberOfMinutes"), iPowerSaving);
		                            } else {
		                            	sValue = MTUtil.GetString(cntx_Parent, "_Never");
		                            }
		                            break;
		                            
			                    case 3:
			                    	sValue = mt_Host.sFirmware;
			                        break;
			                        
			                    default:
			                    	break;
			                    }
								// Groups 0 to 3 are left-aligned settings, and 0 to 2 also get a
								// disclosure arrow; firmware has no arrow. Groups 4 to 6 keep
								// centred text as action rows.
								if (_iGroupPosition < 4) {
		                    		if ((_iGroupPosition < 3) && (_iChildPosition < 4) && (sValue != null)) {
				                    	sIcon = "mt_lstv_disclosure";
				                    }
				                    iGravity = Gravity.CENTER_VERTICAL;
								}
			                    break;
							case PAGE_INTERNET_ACCESS:
								// Number of leading rows drawn with vertically centered names
								int iLeftRows = 1;
								boolean bInternetAccess = chkbInternetAccess.isChecked();
								// Apply is enabled when the checkbox differs from the device's
								// client state; for example, device off and box ticked gives true.
								bApplyChange1 = (mt_Host.bApClient ^ bInternetAccess);
								// With access on, nothing can be applied until a network is chosen
								if (bInternetAccess && (iApIndex < 0)) {
									bApplyChange1 = false;
									bApplyChange2 = false;
								}
			                    switch (_iGroupPosition) {
		                        case 0:
		                            // The checkbox frame is attached to the row only once and then
		                            // stays in it until the row is recycled.
		                            if (flayInternetAccess.getParent() == null) {
		                            	llay.addView(flayInternetAccess, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		                            }
		                            break;
		                            
		                        case 1:
		                    		// Radio-style icons appear only while a finished, non-empty
		                    		// list is shown; the chosen row gets the filled ball.
		                    		if (bInternetAccess && !bApScanning && !aApList.isEmpty()) {
		                    			iIcon = MTUtil.GetIdentifier(cntx_Parent, ((_iChildPosition == iApIndex) ? "mt_016_ball_silver" : "mt_016_ball_clear"), "drawable");
		                    		}
		                            break;
		                            
		                        default:
		                            break;
		                        }
								// Group order per state, shared with UpdateInternetAccess and
								// onChildClick. Scanning: toggle, Cancel. No result: toggle,
								// Refresh, Cancel. Results: toggle, networks, Refresh, Apply,
								// Cancel. Access off: toggle, Apply, Cancel.
								if (chkbInternetAccess.isChecked()) {
		                    		if(bApScanning) {
		                    			iCancelRow = 1;
		                    		} else if (aApList.isEmpty()) {
		                    			iCancelRow = 2;
		                    		} else {
			                        	iApplyRow = 3;
		                        		iCancelRow = 4;
		                        		iLeftRows = 2;
		                    		}
		                        } else {
		                        	iApplyRow = 1;
		                    		iCancelRow = iApplyRow + 1;
		                    	}
								// Left alignment covers the toggle row, and also the network rows
								// when a list is shown.
								if (_iGroupPosition < iLeftRows) {
									iGravity = Gravity.CENTER_VERTICAL;
								}
			                    break;
							case PAGE_POWER_SAVING:
								// Only the option group is left-aligned, and a tick marks the
								// current choice.
								if (_iGroupPosition < 1) {
			                        sValue = "";
			                        if (_iChildPosition == iPowerSavingIndex) {
			                            sIcon = "mt_030_ok_gray";
		                    		}
		                        	iGravity = Gravity.CENTER_VERTICAL;
								}
			                    // Power page groups: options, Apply, Cancel.
			                    iApplyRow = 1;
			                    iCancelRow = 2;
			                    break;
							case PAGE_WIFI_SECURITY:
								// Flag 1 means the name changed and flag 2 means security changed.
								// Unticked: flag 2 is true only if the device is secured now.
								// Ticked after a password edit: both flags become the length test,
								// so a 7-character password disables Apply even when the name
								// changed.
								String sNetworkName = editNetworkName.getText().toString();
								bApplyChange1 = (sNetworkName.length() > 0) && (sNetworkName.compareTo(mt_Host.sDeviceName) != 0);
								// Ticked with no new password changes nothing, even after an untick
								bApplyChange2 = false;
								if (!chkbRequireWiFiPassword.isChecked()) {
									bApplyChange2 = mt_Host.bWiFiSecurity;
								} else if (bWiFiPasswordChanged) {
									bApplyChange1 = (editWiFiPassword.length() >= 8);
									bApplyChange2 = bApplyChange1;
								}
								switch (_iGroupPosition) {
		                        case 0:
		                            // The first time the editor is attached, the row turns
		                            // vertical so the field sits under its label; the row height
		                            // is doubled either way.
		                            if (editNetworkName.getParent() == null) {
		                            	llay.addView(editNetworkName, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		                        		iOrientation = LinearLayout.VERTICAL;
		                    		}
		                            // Rows are rebuilt on refresh, so focus is requested again for
		                            // the editor the user was typing in.
		                            if (editNetworkName.equals(editFocused)) {
		                            	editNetworkName.requestFocus();
		                            }
		                            iHeight = TABLE_ROW_HEIGHT * 2;
		                            break;
		                            
		                        case 1:
									switch (_iChildPosition) {
									case 0:
			                            if (flayRequireWiFiPassword.getParent() == null) {
			                            	llay.addView(flayRequireWiFiPassword, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			                    		}
										break;
										
									default:
				                        // The password row is shown only while the checkbox is
				                        // ticked; unticked, it keeps the normal height with only
				                        // its name.
				                        if (chkbRequireWiFiPassword.isChecked()) {
				                            if (editWiFiPassword.getParent() == null) {
				                            	LinearLayout.LayoutParams laypPassword = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				                            	laypPassword.gravity = Gravity.BOTTOM;
				                            	llay.addView(editWiFiPassword, laypPassword);
				                            	iOrientation = LinearLayout.VERTICAL;
				                    		}
				                            if (editWiFiPassword.equals(editFocused)) {
				                            	editWiFiPassword.requestFocus();
				                            }
				                            iHeight = TABLE_ROW_HEIGHT * 2;
				                        }
									}
		                            break;
									
								default:
		                            break;
		                        }
								// Wi-Fi page groups: name, password pair, Apply, Cancel.
								if (_iGroupPosition < 2) {
									iGravity = Gravity.CENTER_VERTICAL;
								}
								iApplyRow = 2;
		                        iCancelRow = 3;
								break;
								
							default:
		                        break;
		        			}

		        			llay.setOrientation(iOrientation);
		                    // INVISIBLE keeps the name's space, while GONE lets a row without a
		                    // value give the whole width to the name.
		                    txtvName.setVisibility(View.INVISIBLE);
		                    txtvValue.setVisibility(View.GONE);
		                    // The name text comes from the child list built by SelectPage or
		                    // UpdateInternetAccess.
		                    sName = (String)getChild(_iGroupPosition, _iChildPosition);
		                    if (sName != null) {
		                    	txtvName.setCompoundDrawablesWithIntrinsicBounds(iIcon, 0, 0, 0);
		                    	txtvName.setGravity(iGravity);
		                    	txtvName.setText(sName);
		                    	txtvName.setVisibility(View.VISIBLE);
		                    }
		                    if (sValue != null) {
		                    	// The value's icon is drawn on the right, after the text.
		                    	txtvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, (sIcon == null) ? 0 : MTUtil.GetIdentifier(cntx_Parent, sIcon, "drawable"), 0);
		                    	txtvValue.setText(sValue);
		                    	txtvValue.setVisibility(View.VISIBLE);
		                    }
		                    
		                    LinearLayout.LayoutParams layp = (LinearLayout.LayoutParams)txtvName.getLayoutParams();
		                    if (layp != null) {
		                    	// With no value and no attached widget, the name fills the row so
		                    	// centred action text such as Apply is centred across it.
		                    	layp.width = ((sValue == null) && (llay.getChildCount() == 2)) ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
		                    	
		                    	llay.requestLayout();
		                    }
		                    layp = (LinearLayout.LayoutParams)llay.getLayoutParams();
		                    if (layp != null) {
		                    	layp.height = iHeight;
		                    	
		                    	llay.requestLayout();
		                    }
		                    
		                    int iPadding = 0;
		                    // Background and padding: non-first rows get a middle or
		                    // bottom-rounded shape. A group's first row gets 12 px top spacing (2
		                    // for group 0). Apply is white on blue when a change is pending, else
		                    // on black; Cancel is always white on black.
		                    if (_iChildPosition != 0) {
		                    	sIcon = _bLastChild ? "mt_rect_08black_c0white_b12" : "mt_rect_08black_c0white";
	                    	} else {
		                    	iPadding = (_iGroupPosition == 0) ? 2 : 12;
	                    		if (_iGroupPosition == iApplyRow) {
		                    		iColor = Color.WHITE;
		                    		bEnabled = (bApplyChange1 || bApplyChange2);
		                    		sIcon = bEnabled ? "mt_rect_ffblue_c0white_r12" : "mt_rect_ffblack_c0white_r12";
		                    	} else if (_iGroupPosition == iCancelRow) {
		                    		iColor = Color.WHITE;
		                    		sIcon = "mt_rect_ffblack_c0white_r12";
		                    	} else {
		                    		sIcon = _bLastChild ? "mt_rect_08black_c0white_r12" : "mt_rect_08black_c0white_t12";
		                    	}
	                    	}
	                    	txtvName.setTextColor(iColor);
		                    llay.setBackgroundResource(MTUtil.GetIdentifier(cntx_Parent, sIcon, "drawable"));
		                    llay.setEnabled(bEnabled);
		                    llay.setPadding(10, 0, 10, 0);
		                    llayResult.setPadding(10, iPadding, 10, 0);
						}
						return llayResult;
					}

					// Group views with id 1100 are reused. A null group name draws a header of
					// height 0, so groups without a title show no gap.
					public View getGroupView(int _iGroupPosition, boolean _bExpand, View _viewConvert, ViewGroup _parent) {
						TextView txtvResult;
						if ((_viewConvert != null) && (_viewConvert.getId() == 1100)) {
							txtvResult = (TextView)_viewConvert;
						} else {
							txtvResult = new TextView(cntx_Parent);
							txtvResult.setGravity(Gravity.CENTER_VERTICAL);
							txtvResult.setId(1100);
							txtvResult.setPadding(20, 0, 20, 0);
							txtvResult.setTextColor(Color.DKGRAY);
							txtvResult.setTextSize(18);
							txtvResult.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
						}
						if (txtvResult != null) {
		                    String sName = (String)getGroup(_iGroupPosition);
		                    if (sName == null) {
		                    	txtvResult.setHeight(0);
		                    	txtvResult.setText("");
		                    } else {
		                    	txtvResult.setHeight(TABLE_HEADER_HEIGHT);
		                    	txtvResult.setText(sName);
		                    }
						}
						return txtvResult;
					}
				}, new ExpandableListView.OnChildClickListener() {
					// Routes a tap by current page and group, using the same row positions that
					// getChildView computed for drawing.
					public boolean onChildClick(ExpandableListView _lstv, View _view, int _iGroupPosition, int _iChildPosition, long _id) {
						boolean bClose = false;
						
	        			switch (iPageIndex) {
						case PAGE_HOME:
	                        switch (_iGroupPosition) {
	                        case 0:
								switch (_iChildPosition) {
			                    case 0:
			                        // Only fetches Wi-Fi info; the completion handler sets the
			                        // checkbox, empties the password and opens the security page.
			                        Execute(COMMAND_GET_WIFI_INFO, null);
			                        break;
			                        
			                    default:
			            			// A scan is started only if the device is already in client
			            			// mode. The page opens either way, and ticking the box there
			            			// starts a scan.
			            			if (mt_Host.bApClient) {
			                        	Execute(COMMAND_AP_SCAN_START, null);
			            			}
			    					SelectPage(PAGE_INTERNET_ACCESS);
			                        break;
			                    }
								break;
								
	                        case 1:
                				// A non-empty answer is sent to the device on a background task by
                				// hdlrAdminPassword.
                				MTUtil.ShowInputDialog(cntx_Parent, MTUtil.GetString(cntx_Parent, "_AdminPasswordMessage"), null, null, null, true, hdlrAdminPassword);
	                            break;
		                            
	                        case 2:
	                        	// Clamped as in the click path, so that 30 minutes (1800 s) is option 3
	                        	iPowerSavingIndex = Math.min(mt_Host.iPowerSaving / 300, 3);
	                        	SelectPage(PAGE_POWER_SAVING);
	                        	break;
	                            
	                        case 4:
	                        	// The command is stored before the confirmation, because
	                        	// hdlrCommand calls Execute(0, null), which keeps the stored
	                        	// value.
	                        	iCommand = COMMAND_RESTART;
	                    		MTUtil.ShowConfirmation(cntx_Parent, null, MTUtil.GetString(cntx_Parent, "_RestartDeviceMessage"), MTUtil.GetString(cntx_Parent, "_Restart"), MTUtil.GetString(cntx_Parent, "_Cancel"), hdlrCommand);
	                            break;
	                            
	                        case 5:
	                        	iCommand = COMMAND_SHUTDOWN;
	                    		MTUtil.ShowConfirmation(cntx_Parent, null, MTUtil.GetString(cntx_Parent, "_ShutdownDeviceMessage"), MTUtil.GetString(cntx_Parent, "_Shutdown"), MTUtil.GetString(cntx_Parent, "_Cancel"), hdlrCommand);
	                            break;
	                            
	                        case 6:
	                        	iCommand = COMMAND_RESET;
	                        	MTUtil.ShowConfirmation(cntx_Parent, null, MTUtil.GetString(cntx_Parent, "_ResetToDefaultsMessage"), MTUtil.GetString(cntx_Parent, "_Reset"), MTUtil.GetString(cntx_Parent, "_Cancel"), hdlrCommand);
	                        	break;
	                        
	                        default:
	                            break;
	                        }
		                    break;

						case PAGE_INTERNET_ACCESS:
							// Rebuilds the same group map as getChildView and adds the Refresh
							// row's position: 1 when there is no result, 2 when networks are
							// listed.
							int iApplyRow = 1;
							int iRefreshRow = -1;
							int iCancelRow = 2;
		                    if (chkbInternetAccess.isChecked()) {
		                		if(bApScanning) {
		                			iCancelRow = 1;
									iApplyRow = -1;
									iRefreshRow = -1;
		                		} else if (aApList.isEmpty()) {
		                			iCancelRow = 2;
									iApplyRow = -1;
		                			iRefreshRow = 1;
		                		} else {
		                			iRefreshRow = 2;
		                    		iApplyRow = 3;
		                    		iCancelRow = 4;
		                		}
		                    }
		                    if (_iGroupPosition == iCancelRow) {
		                        bClose = true;
		                    } else if (_iGroupPosition == iApplyRow) {
								// Apply does nothing unless getChildView last found a pending
								// change; that is false while access is on and no network is
								// chosen, so iApIndex is valid here.
								if (bApplyChange1 || bApplyChange2) {
									if (chkbInternetAccess.isChecked()) {
										try {
											// Open networks (security "NONE") are joined at once
											// with an empty password; other networks prompt first,
											// and hdlrApPassword only accepts 8 or more
											// characters.
											JSONObject jsAp = (JSONObject)aApList.get(iApIndex);
					                        if (jsAp != null) {
					                        	if (jsAp.getString("security").equalsIgnoreCase("NONE")) {
					                        		Execute(COMMAND_SET_AP_CLIENT, "");
												} else {
						                        	MTUtil.ShowInputDialog(cntx_Parent, MTUtil.GetString(cntx_Parent, "_InternetAccessNetworkPasswordMessage"), null, null, null, true, hdlrApPassword);
												}
					                        }
										} catch (IndexOutOfBoundsException _e) {
											_e.printStackTrace();
										} catch (JSONException _e) {
											_e.printStackTrace();
										}
									} else {
										// A null parameter makes the background task call
										// SetApClient(null, false), which sends apcliEnable=0.
										Execute(COMMAND_SET_AP_CLIENT, null);
									}
								}
		                    } else if (_iGroupPosition == iRefreshRow) {
		                    	// Clears the list, marks scanning, starts a scan and redraws with
		                    	// the Searching layout.
		                    	ClearApList(true);
		                    	UpdateInternetAccess(true);
		                    } else if (!aApList.isEmpty() && (_iGroupPosition == 1)) {
							    iApIndex = _iChildPosition;
							    
								bApplyChange2 = true;
								lstvSettings.Refresh(false);
		                    }
		                    break;

						case PAGE_POWER_SAVING:
		                    if (_iGroupPosition < 1) {
			                	// The device's current option, worked out the same way as on
			                	// opening the page, so picking the current option disables Apply.
			                	int iPowerSaving = mt_Host.iPowerSaving / 300;
			                    if (iPowerSaving > 2) {
			                        iPowerSaving = 3;
			                    }
		                    	iPowerSavingIndex = _iChildPosition;

		                    	bApplyChange1 = (iPowerSavingIndex != iPowerSaving);
								lstvSettings.Refresh(false);
		                    } else if (_iGroupPosition == 1) {
		                        if (bApplyChange1) {
		                        	// Converts back to seconds: option 3 gives 1800, and options
		                        	// 0, 1 and 2 give 0, 300 and 600.
		                        	Execute(COMMAND_SET_POWER_SAVING, (iPowerSavingIndex > 2) ? 30 * 60 * 1 : iPowerSavingIndex * 60 * 5);
		                        }
		                    } else {
		                        bClose = true;
		                    }
		                    break;
							
						case PAGE_WIFI_SECURITY:
							switch (_iGroupPosition) {
							// Security changes go through one command that also sends the name; a
							// name-only change uses its own command, which reboots after renaming.
							case 2:
			                    if (bApplyChange2) {
			                    	Execute(COMMAND_SET_WIFI_SECURITY, null);
			                    } else if (bApplyChange1) {
			                    	Execute(COMMAND_SET_DEVICE_NAME, null);
			                    }
								break;

							case 3:
								bClose = true;
								break;
									
							default:
		                    	break;
		                    }
		                    break;
							
						default:
							break;
		                }
		                // Cancel rows hide the keyboard, forget the focused editor and return
		                // home, which rebuilds the home list.
		                if (bClose) {
		                    MTUtil.SetSoftInputVisible(cntx_Parent, view_Settings, false);
							editFocused = null;
		                	SelectPage(PAGE_HOME);
		                }
		                // Every tap is reported as handled, so the list never expands or collapses
		                // groups on its own.
		                return true;
					}
				});
		
		// CALLBACKS ======================================
		
		hdlrAdminPassword = new MTUtil.MTStringCallback() {
					@Override
					public void OnResult(String _sResult) {
						// An empty or cancelled answer sends nothing.
						if ((_sResult != null) && (_sResult.length() > 0)) {
							AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
										@Override
										protected Void doInBackground(String... _aParams) {
											SetAdminPassword(_aParams[0]);
											return null;
										}
									};
							if (task != null) {
								// From Honeycomb on, plain execute runs tasks one at a time on a
								// shared serial executor, so the thread pool is named to let this
								// request run beside others.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
									task.execute(_sResult);                  	
								} else {
									task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _sResult);
								}
							}
						}
					}
				};
		hdlrApPassword = new MTUtil.MTStringCallback() {
					@Override
					public void OnResult(String _sResult) {
						// Shorter answers are ignored, so no join request is sent.
						if ((_sResult != null) && (_sResult.length() >= 8)) {
							Execute(COMMAND_SET_AP_CLIENT, _sResult);
						}
					}
				};
		// A cancelled confirmation runs nothing, and iCommand keeps its stored value until the
		// next Execute.
		hdlrCommand = new MTUtil.MTBooleanCallback() {
			@Override
			public void OnResult(boolean _bResult) {
		        if (_bResult) {
		        	// Runs the command stored in iCommand before the confirmation was shown
		        	Execute(0, null);
		        }
			}
		};
		// The login layout is removed from any parent first, because Android refuses to add a view
		// that already has a parent.
		rnblShowLoginDialog = new Runnable() {
			@Override
			public void run() {
		    	FrameLayout flay = (FrameLayout)llayLogin.getParent();
				if (flay != null) {
			    	flay.removeView(llayLogin);
				}
      			ShowLoginDialog(null);
		    }
		};
		// Redraw can be called from background tasks, for example through GetApClientInfo, so view
		// changes are posted here to run on the UI thread.
		rnblUpdate = new Runnable() {
			@Override
			public void run() {
				view_Settings.setVisibility(View.VISIBLE);
				lstvSettings.Refresh(false);
			}
		};
		// Set basic HTTP authenticator
		Authenticator.setDefault(new Authenticator() {
			// The default Authenticator is process-wide and is asked on each HTTP auth challenge.
			// iLoginRetry is decremented before the test, so a start value of 3 answers twice and
			// then gives up.
			protected PasswordAuthentication getPasswordAuthentication() {
				String sID = editAdminID.getText().toString();
				String sPW = editAdminPW.getText().toString();
				if ((sID.length() > 0) && (sPW.length() > 0) && (--iLoginRetry > 0)) {
					return new PasswordAuthentication(sID, sPW.toCharArray());
				} else {
					// Returning null ends the challenge; the login dialog is then shown on the UI
					// thread while a parent view exists.
					if (view_Parent != null) {
						((Activity)cntx_Parent).runOnUiThread(rnblShowLoginDialog);
					}
					return null; 
				}
			}
		});
		
		// INITIALIZE =====================================
		
		SelectPage(-1);
	}
	
	
	// Overrides (Public)
	
	public boolean CheckAuthentication(String _sID, String _sPW) {
		// Probes getDeviceInfo with the given credentials. It returns true only for ErrorCode 0
		// with a data object; org.json throws on a missing key, so any other response gives false.
		boolean bResult = false;
		LogBegin("CheckAuthentication", "");
		// The base method runs first; only then is the probe request sent.
		super.CheckAuthentication(_sID, _sPW);
        JSONObject jsResult = Request("System", "getDeviceInfo", null, false);
        if (jsResult != null) {
			try {
				JSONObject jsError = jsResult.getJSONObject("error");
				if (jsError != null) {
					bResult = ((jsError.getInt("ErrorCode") == 0) && (jsResult.getJSONObject("data") != null));
				}
			} catch (JSONException _e) {
				_e.printStackTrace();
			}
		}
		// Clearing the fields makes later auth challenges see empty strings, so the Authenticator
		// returns null and shows the login dialog.
		editAdminID.setText("");
		editAdminPW.setText("");
		LogEnd("CheckAuthentication", "Result: " + String.valueOf(bResult));
		return bResult;
	}
	
	
	public void DetachView(boolean _bCallback) {
		super.DetachView(_bCallback);
	}
	
	
	/**
	 * Device info is only queued on a background task before the base load runs; its results
	 * arrive later through GetDeviceInfo and Redraw.
	 */
	public void LoadData() {
		Log.e("MTHostSettingsAPI", "LoadData(1)");
		Execute(COMMAND_GET_DEVICE_INFO, null);
		Log.e("MTHostSettingsAPI", "LoadData(2)");
		super.LoadData();
	}
	
	
	/**
	 * Leaving home resets nothing, but on home both Apply flags are cleared so a sub-page opens
	 * without a pending change.
	 */
	public void Redraw(boolean _bForce) {
    	if (iPageIndex == PAGE_HOME) {
			bApplyChange1 = false;
			bApplyChange2 = false;
    	}
		((Activity)cntx_Parent).runOnUiThread(rnblUpdate);
	}
	
	/**
	 * Refreshes this list before the base reload runs.
	 */
	public void Reload() {
		lstvSettings.Refresh(false);
		super.Reload();
	}
	
	
	/**
	 * Rebuilds the group and child lists for a page, animates, then hands the index to the base.
	 * -1 builds the home rows without any animation.
	 */
	public void SelectPage(int _iIndex) {
		try {
			a_Group.clear();
			a_Children.clear();
			List<Object> items = new ArrayList<Object>();
			boolean bAddApply = false;
			switch (_iIndex) {
			// Home groups 0 to 6 must stay in this order; onChildClick uses the same numbers:
			// network and internet access, admin password, power saving, firmware (no action),
			// restart, shutdown, reset.
			default:
        		items.add(MTUtil.GetString(cntx_Parent, "_WiFiNetwork"));
				items.add(MTUtil.GetString(cntx_Parent, "_InternetAccess"));
				a_Group.add(null);
				a_Children.add(items);

				List<Object> items1 = new ArrayList<Object>();
				items1.add(MTUtil.GetString(cntx_Parent, "_AdminPassword"));
				a_Group.add(null);
				a_Children.add(items1);
				
				List<Object> items2 = new ArrayList<Object>();
				items2.add(MTUtil.GetString(cntx_Parent, "_PowerSaving"));
				a_Group.add(null);
				a_Children.add(items2);
				
				List<Object> items3 = new ArrayList<Object>();
				items3.add(MTUtil.GetString(cntx_Parent, "_FirmwareVersion"));
				a_Group.add(null);
				a_Children.add(items3);
				
				List<Object> items4 = new ArrayList<Object>();
				items4.add(MTUtil.GetString(cntx_Parent, "_RestartDevice"));
				a_Group.add(null);
				a_Children.add(items4);
				
				List<Object> items5 = new ArrayList<Object>();
				items5.add(MTUtil.GetString(cntx_Parent, "_ShutdownDevice"));
				a_Group.add(null);
				a_Children.add(items5);
				
				List<Object> items6 = new ArrayList<Object>();
				items6.add(MTUtil.GetString(cntx_Parent, "_ResetToDefaults"));
				a_Group.add(null);
				a_Children.add(items6);
				
				// Resets the network list and choice without sending a scan request.
				ClearApList(false);
				break;
        		
			case PAGE_INTERNET_ACCESS:
            	// The internet access layout depends on scan state, so it is built by the shared
            	// method without refreshing the list yet.
            	UpdateInternetAccess(false);
				break;
        		
			case PAGE_POWER_SAVING:
	            // Option order 0 to 3 matches the seconds mapping used in onChildClick.
	            items.add(MTUtil.GetString(cntx_Parent, "_Never"));
	            items.add(String.format(MTUtil.GetString(cntx_Parent, "_NumberOfMinutes"), 5));
	            items.add(String.format(MTUtil.GetString(cntx_Parent, "_NumberOfMinutes"), 10));
	            items.add(String.format(MTUtil.GetString(cntx_Parent, "_NumberOfMinutes"), 30));
				a_Group.add(MTUtil.GetString(cntx_Parent, "_PowerSavingMessage"));
				a_Children.add(items);
				bAddApply = true;
				break;
        		
			case PAGE_WIFI_SECURITY:
				// A new visit to the page starts with no password edit, so only the checkbox state
				// affects Apply until the user types.
				bWiFiPasswordChanged = false;
				items.add(MTUtil.GetString(cntx_Parent, "_WiFiNetworkName"));
				a_Group.add(null);
				a_Children.add(items);

				List<Object> items7 = new ArrayList<Object>();
				items7.add(MTUtil.GetString(cntx_Parent, "_WiFiRequirePassword"));
				items7.add(MTUtil.GetString(cntx_Parent, "_WiFiPassword"));
				a_Group.add(null);
				a_Children.add(items7);
				bAddApply = true;
				break;
			}
			
			// Adding these makes Apply and Cancel groups 1 and 2 on the power page and 2 and 3 on
			// the Wi-Fi page, as getChildView and onChildClick expect.
			if (bAddApply) {
				List<Object> items8 = new ArrayList<Object>();
				items8.add(MTUtil.GetString(cntx_Parent, "_SettingsApply"));
				a_Group.add(null);
				a_Children.add(items8);
				
				List<Object> items9 = new ArrayList<Object>();
				items9.add(MTUtil.GetString(cntx_Parent, "_Cancel"));
				a_Group.add(null);
				a_Children.add(items9);
			}
		} catch (IllegalArgumentException _e) {
			_e.printStackTrace();
		} catch (UnsupportedOperationException _e){
			_e.printStackTrace();
		}

		// Home slides in from the left and other pages from the right; -1, used only during
		// construction, gets no animation.
		if (_iIndex >= 0) {
			view_Settings.startAnimation((_iIndex == PAGE_HOME) ? animSlideInFromLeft : animSlideInFromRight);
		}
		super.SelectPage(_iIndex);
	}
	
	
	// Private
	
	private void Execute(int _iCommand, Object _param) {
		MTUtil.SetSoftInputVisible(cntx_Parent, view_Settings, false);
		editFocused = null;

		if (_iCommand > 0) {
			iCommand = _iCommand;
		}
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
			@Override
			protected Void doInBackground(Object... _objs) {
				// Switches on the field as it is when the task runs, so the command depends on
				// iCommand at that moment.
				switch (iCommand) {
				case COMMAND_AP_SCAN_START:
					ApScanStart();
					break;
					
				case COMMAND_GET_AP_LIST:
					GetApList();
					break;
					
				case COMMAND_GET_DEVICE_INFO:
					GetDeviceInfo();
					break;
					
				case COMMAND_GET_WIFI_INFO:
					GetWiFiInfo();
					break;
					
				case COMMAND_RESET:
					ResetToDefault();
					break;
					
				case COMMAND_RESTART:
					Reboot();
					break;
					
				case COMMAND_SET_AP_CLIENT:
					{
						// A null parameter turns client mode off; any string, even an empty one,
						// turns it on with that password.
						String sPassword = (_objs[0] == null) ? null : (String)_objs[0];
						SetApClient(sPassword, (sPassword != null));
					}
					break;
					
				case COMMAND_SET_DEVICE_NAME:
					// A blank name sends nothing; otherwise the device is renamed and rebooted.
					String sName = editNetworkName.getText().toString().trim();	
					if (sName.length() > 0) {
						SetDeviceName(sName);
						Reboot();
					}
					break;
					
				case COMMAND_SET_POWER_SAVING:
					// The parameter must be an Integer; a null one sends nothing.
					Integer iPowerSaving = (Integer)_objs[0];
					if (iPowerSaving != null) {
						SetPowerSaving(iPowerSaving);
					}
					break;
					
				case COMMAND_SET_WIFI_SECURITY:
					// bApplyChange1 holds what getChildView last computed. After a password edit
					// with the box ticked it is the length test, so the name is sent again
					// whenever it is non-blank. A reboot follows either way.
					SetWiFiSecurity(editWiFiPassword.getText().toString().trim(), chkbRequireWiFiPassword.isChecked());
					if (bApplyChange1) {
						sName = editNetworkName.getText().toString().trim();	
						if (sName.length() > 0) {
							SetDeviceName(sName);
						}
					}
					Reboot();
					break;
					
				case COMMAND_SHUTDOWN:
					Shutdown();
					break;
					
				default:
					break;
				}
				return null;
			}
			
			
			@Override
			protected void onCancelled() {
				boolean bShowLoading = true;
				switch (iCommand) {
				case COMMAND_AP_SCAN_START:
					// Waits 5 seconds for the scan, then fetches the list, unless the settings
					// view has been detached by then.
					view_Settings.postDelayed(new Runnable() {
						public void run() {
							if (view_Parent != null) {
								Execute(COMMAND_GET_AP_LIST, null);
							}
						}
					}, AP_SCAN_DURATION);
					// The loading indicator stays up through the scan wait and is hidden when the
					// AP list fetch completes.
					bShowLoading = false;
					break;
					
				case COMMAND_GET_AP_LIST:
					// The list is redrawn only if the user is still on the internet access page.
					if (iPageIndex == PAGE_INTERNET_ACCESS) {
						UpdateInternetAccess(true);
					}
					break;
	                    
				case COMMAND_GET_DEVICE_INFO:
					// This setChecked fires the checkbox listener, which does nothing unless the
					// internet access page is open.
					chkbInternetAccess.setChecked(mt_Host.bApClient);
					editNetworkName.setText(mt_Host.sDeviceName);
					break;
					
				case COMMAND_GET_WIFI_INFO:
					// The password field is emptied after the checkbox is set, so the password
					// watcher marks a change; SelectPage then clears that mark.
					chkbRequireWiFiPassword.setChecked(mt_Host.bWiFiSecurity);
					editWiFiPassword.setText("");
                    SelectPage(PAGE_WIFI_SECURITY);
					break;
					
				// Reset, restart, name change, security change and shutdown leave the loading
				// indicator up, since the device goes offline.
				case COMMAND_RESET:
					bShowLoading = false;
					break;
					
				case COMMAND_RESTART:
					bShowLoading = false;
					break;
					
				case COMMAND_SET_AP_CLIENT:
					// After 60 seconds the indicator is hidden and home is shown, provided the
					// view is still attached.
					view_Settings.postDelayed(new Runnable() {
						public void run() {
							if (view_Parent != null) {
								((MT_iPageController)view_Parent.getContext()).SetLoadingParams(MTUtil.GetString(cntx_Parent, "_Loading"), -1, true);
								((MT_iPageController)view_Parent.getContext()).SetLoadingVisibleOnUiThread(false, false);
				                SelectPage(PAGE_HOME);
							}
						}
					}, SET_AP_CLIENT_DURATION);
					bShowLoading = false;
					break;
					
				case COMMAND_SET_DEVICE_NAME:
					bShowLoading = false;
					break;
					
				case COMMAND_SET_POWER_SAVING:
					SelectPage(PAGE_HOME);
					break;
					
				case COMMAND_SET_WIFI_SECURITY:
					bShowLoading = false;
					break;
					
				case COMMAND_SHUTDOWN:
					bShowLoading = false;
					break;
					
				default:
					break;
				}
				// Commands that keep the default hide the indicator at once; the view_Parent check
				// skips this after detach.
				if (bShowLoading && (view_Parent != null)) {
					((MT_iPageController)view_Parent.getContext()).SetLoadingParams(MTUtil.GetString(cntx_Parent, "_Loading"), -1, true);
					((MT_iPageController)view_Parent.getContext()).SetLoadingVisibleOnUiThread(false, false);
				}
			}

			
			@Override
			protected void onPostExecute(Void _void) {
				onCancelled();
			}
			
			
			@Override
			protected void onPreExecute() {
				// The indicator is shown before the background work starts, on the UI thread.
				if (view_Parent != null) {
					((MT_iPageController)view_Parent.getContext()).SetLoadingVisibleOnUiThread(true, false);
				}
			}
		};
		if (task != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				task.execute(_param);                  	
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _param);
			}
		}
	}
	
	
	/**
	 * A value for a form body, URL-encoded in UTF-8 as the body is sent, so that '&', '+', '=' and
	 * '%' reach the device as typed.
	 */
	protected static String EncodeFormValue(String _sValue) {
		// For example "a&b c" becomes "a%26b+c", since URLEncoder writes a space as '+'.
		try {
			return URLEncoder.encode(_sValue, "UTF-8");
		} catch (UnsupportedEncodingException _e) {
			_e.printStackTrace();
			// On failure the raw value is sent unchanged.
			return _sValue;
		}
	}
	
	
    /**
     * Builds the URL from category and method, for example Wifi and getApList give admin URL +
     * "/cgiv2/Wifi?method=getApList". The third argument tells LoadJSON whether a body is given.
     * The raw JSON is returned whether or not it is parsed here.
     */
    private JSONObject Request(String _sCategory, String _sMethod, String _sParam, boolean _bParseResult) {
    	JSONObject jsResult = MTLoader.LoadJSON(mt_Host.sAdminUrl + "/cgiv2/" + _sCategory + "?method=" + _sMethod, _sParam, (_sParam != null));
		if (_bParseResult && (jsResult != null)) {
	    	try {
				JSONObject jsError = jsResult.getJSONObject("error");
				if (jsError != null) {
					int iErrorCode = jsError.getInt("ErrorCode");
					if (iErrorCode == 0) {
		                JSONObject jsData = jsResult.getJSONObject("data");
		                if (jsData != null) {
		                	// With parsing on, a successful reply reboots the device when
		                	// data.needReboot is true; a non-zero ErrorCode shows the device's
		                	// message in an alert.
		                	boolean bNeedReboot = jsData.getBoolean("needReboot");
		                	if (bNeedReboot) {
		                    	Reboot();
		                	}
		    				LogMessage(_sCategory + "::" + _sMethod + "\n-----------------------------------" +
		    						"\nNeed Reboot: " + String.valueOf(bNeedReboot));
		                }
					} else {
						MTUtil.ShowAlertOnUiThread((Activity)cntx_Parent, MTUtil.GetString(cntx_Parent, "_SettingsFailed"), jsError.getString("ErrorMessage"));
					}
				}
			} catch (JSONException _e) {
				_e.printStackTrace();
			}
		}
		return jsResult;
    }
	
	
    /**
     * Builds the internet access groups in the order listed in getChildView's row map; changing
     * the order here means changing both listeners too.
     */
    private void UpdateInternetAccess(boolean _bRefreshList) {
    	try {
    		a_Group.clear();
			a_Children.clear();

    		List<Object> items = new ArrayList<Object>();
    		items.add(MTUtil.GetString(cntx_Parent, "_InternetAccess"));
			a_Group.add(null);
			a_Children.add(items);
        	
        	int iApCount = aApList.size();
			String sTitle = null;
			boolean bAddApply = false;
        	if (chkbInternetAccess.isChecked()) {
        		if (bApScanning) {
	            	sTitle = "_Searching";
        		} else {
        			String sState = null;
        			// Each listed network is shown by its SSID, in the same order as aApList.
        			if (iApCount != 0) {
                		List<Object> items1 = new ArrayList<Object>();
        				for (int i = 0; i < iApCount; i++) {
		        			try {
		        					JSONObject jsAp = (JSONObject)aApList.get(i);
			                        if (jsAp != null) {
			                        	String sSsid = jsAp.getString("ssid");
			                            if (sSsid != null) {
			                            	items1.add(sSsid);
			                            }
									}
			        			} catch (IndexOutOfBoundsException _e) {
			    					_e.printStackTrace();
			        				break;
								} catch (JSONException _e) {
									_e.printStackTrace();
				        			break;
								}
        				}
        				// The network list group has a title header; the toggle, Apply and Cancel
        				// groups have none.
        				a_Group.add(MTUtil.GetString(cntx_Parent, "_InternetAccessChooseNetwork"));
						a_Children.add(items1);
        			} else {
	            		sState = "_NoResult";
        			}

        			List<Object> items1 = new ArrayList<Object>();
	            	items1.add(MTUtil.GetString(cntx_Parent, "_Refresh"));
					// With no results, a "No result" header sits above the Refresh row.
					a_Group.add((sState == null) ? null : MTUtil.GetString(cntx_Parent, sState));
					a_Children.add(items1);
					// With no network found there is nothing to apply: Refresh and Cancel only, as drawn and clicked
					bAddApply = (iApCount != 0);
        		}
        	} else {
        		// With access off there is nothing to scan, only toggle, Apply and Cancel.
        		bAddApply = true;
        	}
        	
			if (bAddApply) {
        		List<Object> items1 = new ArrayList<Object>();
        		items1.add(MTUtil.GetString(cntx_Parent, "_SettingsApply"));
				a_Group.add(null);
				a_Children.add(items1);
			}

    		List<Object> items1 = new ArrayList<Object>();
    		items1.add(MTUtil.GetString(cntx_Parent, "_Cancel"));
			// While scanning, a "Searching" header sits above Cancel, the only action row.
			a_Group.add((sTitle != null) ? MTUtil.GetString(cntx_Parent, sTitle) : null);
			a_Children.add(items1);
		} catch (IllegalArgumentException _e) {
			_e.printStackTrace();
		} catch (UnsupportedOperationException _e){
			_e.printStackTrace();
		}
        // Callers from SelectPage pass false, since the page change that follows redraws the list.
        if (_bRefreshList) {
    		lstvSettings.Refresh(false);
        }
    }
	
	/**
	 * Also sets the scanning flag, which GetApList needs before it reads results; ApScanStop
	 * clears it.
	 */
	protected void ClearApList(boolean _bApScanStart) {
		try {
			aApList.clear();
		} catch (UnsupportedOperationException _e){
			_e.printStackTrace();
		}
		iApIndex = -1;
		bApScanning = true;
		if (_bApScanStart) {
			Execute(COMMAND_AP_SCAN_START, null);
		}
	}

	
    /**
     * Runs on a background task; it clears the list without passing true, so no second scan
     * command is started.
     */
    public void ApScanStart() {
		ClearApList(false);
		Request("Wifi", "startApScan", null, false);
    }


    /**
     * Clears the flag first, so the list can be drawn even if the stop request fails.
     */
    public void ApScanStop() {
		bApScanning = false;
		Request("Wifi", "stopApScan", null, false);
    }

    
	/**
	 * Stores the client SSID, channel and enable flag (apcliEnable 1 means on) and then redraws.
	 * GetApList uses the SSID and channel to preselect the current network.
	 */
	public void GetApClientInfo() {
		LogBegin("GetApClientInfo", "");
        JSONObject jsResult = Request("Wifi", "getApClientInfo", null, false);
		if (jsResult != null) {
	    	try {
				JSONObject jsError = jsResult.getJSONObject("error");
				if (jsError != null) {
					int iErrorCode = jsError.getInt("ErrorCode");
					if (iErrorCode == 0) {
		                JSONObject jsData = jsResult.getJSONObject("data");
		                if (jsData != null) {
		                	mt_Host.sApSSID = jsData.getString("ssid");
		        			mt_Host.iApChannel = jsData.getInt("channel");
		        			mt_Host.bApClient = (jsData.getInt("apcliEnable") == 1);
		    				LogMessage("System::getApClientInfo" +
		    						"\n-----------------------------------" +
		    						"\nSSID...: " + mt_Host.sApSSID +
		    						"\nChannel: " + String.valueOf(mt_Host.iApChannel) +
		    						"\nEnable.: " + String.valueOf(mt_Host.bApClient));
		                    Redraw(true);
		                }
					} else {
						MTUtil.ShowAlertOnUiThread((Activity)cntx_Parent, MTUtil.GetString(cntx_Parent, "_SettingsFailed"), jsError.getString("ErrorMessage"));
					}
				}
			} catch (JSONException _e) {
				_e.printStackTrace();
			}
		}
		LogEnd("GetApClientInfo", "");
	}


	/**
	 * Reads results only while a scan is marked active and always ends by stopping the scan, which
	 * clears the flag.
	 */
	public void GetApList() {
		JSONObject jsResult;
		if (bApScanning) {
	        jsResult = Request("Wifi", "getApList", null, false);
	        if (jsResult != null) {
		    	try {
					JSONObject jsError = jsResult.getJSONObject("error");
					if (jsError != null) {
						int iErrorCode = jsError.getInt("ErrorCode");
						if (iErrorCode == 0) {
			                JSONObject jsData = jsResult.getJSONObject("data");
			                if (jsData != null) {
							    JSONArray jsApList = jsData.getJSONArray("apList");
							    int iCount = jsApList.length();
							    String sSsid;
								for (int iAp = 0; iAp < iCount; iAp++) {
								    JSONObject jsAp = jsApList.getJSONObject(iAp);
								    sSsid = jsAp.getString("ssid").trim();
								    // Entries with a blank SSID are skipped and never reach
								    // aApList, so they take no row and no index.
								    if (sSsid.length() > 0) {
		    							// A network counts as the current one only when both
		    							// channel and SSID match the stored client values.
		    							if ((jsAp.getInt("channel") == mt_Host.iApChannel) && (sSsid.compareTo(mt_Host.sApSSID) == 0)) {
		    								// Index into aApList, which skips entries without SSID
		    								iApIndex = aApList.size();
		    							}
								    	aApList.add(jsAp);
				        				LogMessage("System::getApList [" + String.valueOf(iAp) + "/" + String.valueOf(iCount) + "]" +
				        								"\n-----------------------------------" +
				        								"\nSSID.......: " + jsAp.getString("ssid") +
				        								"\nChannel....: " + String.valueOf(jsAp.getInt("channel")) +
				        								"\nSecurity...: " + jsAp.getString("security") +
				        								"\nSaved......: " + String.valueOf(jsAp.getBoolean("saved")) +
				        								"\nSignal.....: " + String.valueOf(jsAp.getInt("signal")) +
				        								"\nWifi Mode..: " + jsAp.getString("wifiMode") +
				        								"\nExt Channel: " + jsAp.getString("extCh"));
								    }
								}
			                }
						} else {
							MTUtil.ShowAlertOnUiThread((Activity)cntx_Parent, MTUtil.GetString(cntx_Parent, "_SettingsFailed"), jsError.getString("ErrorMessage"));
				 		}
					}
				} catch (IllegalArgumentException _e) {
	 				_e.printStackTrace();
	 			} catch (JSONException _e) {
					_e.printStackTrace();
				} catch (UnsupportedOperationException _e) {
	 				_e.printStackTrace();
	 			}
	        }
		}
		ApScanStop();
	}
	
    
	/**
	 * The client info request is chained only after a successful device info reply, so a failure
	 * leaves both sets of values unchanged.
	 */
	public void GetDeviceInfo() {
		LogBegin("GetDeviceInfo", "");
        JSONObject jsResult = Request("System", "getDeviceInfo", null, false);
		if (jsResult != null) {
	    	try {
				JSONObject jsError = jsResult.getJSONObject("error");
				if (jsError != null) {
					int iErrorCode = jsError.getInt("ErrorCode");
					if (iErrorCode == 0) {
		                JSONObject jsData = jsResult.getJSONObject("data");
		                if (jsData != null) {
		                	mt_Host.sDeviceName = jsData.getString("deviceName");
		                	// Power saving is in seconds: the home row divides it by 60 and the
		                	// options by 300.
		                	mt_Host.iPowerSaving = jsData.getInt("powerSaving");
		        			mt_Host.iPowerLevel = jsData.getInt("powerLevel");
		        			mt_Host.sFirmware = jsData.getString("fwVersion");
		    				LogMessage("System::getDeviceInfo" +
		    						"\n-----------------------------------" +
		    						"\nFirmware Version: " + mt_Host.sFirmware +
		    						"\nMAC Address.....: " + jsData.getString("macAddr") +
		    						"\nPower Saving....: " + String.valueOf(mt_Host.iPowerSaving) +
		    						"\nDevice Name.....: " + mt_Host.sDeviceName +
		    						"\nWeb Language....: " + jsData.getString("webLang") +
		    						"\nPower Level.....: " + String.valueOf(mt_Host.iPowerLevel));
							GetApClientInfo();
		                }
					} else {
						MTUtil.ShowAlertOnUiThread((Activity)cntx_Parent, MTUtil.GetString(cntx_Parent, "_SettingsFailed"), jsError.getString("ErrorMessage"));
					}
				}
			} catch (JSONException _e) {
				_e.printStackTrace();
			}
		}
		LogEnd("GetDeviceInfo", "");
	}
	
	
	/**
	 * Security counts as on for any authType other than "NONE"; the stored password is kept in
	 * sWiFiPassword.
	 */
	public void GetWiFiInfo() {
        JSONObject jsResult = Request("Wifi", "getWifiInfo", null, false);
		if (jsResult != null) {
	    	try {
				JSONObject jsError = jsResult.getJSONObject("error");
				if (jsError != null) {
					int iErrorCode = jsError.getInt("ErrorCode");
					if (iErrorCode == 0) {
		                JSONObject jsData = jsResult.getJSONObject("data");
		                if (jsData != null) {
		                	mt_Host.bWiFiSecurity = (jsData.getString("authType").compareTo("NONE") != 0);
		                	sWiFiPassword = jsData.getString("pwd");
		                	if (sWiFiPassword == null) {
		                		sWiFiPassword = "";
		                	}
		                }
					} else {
						MTUtil.ShowAlertOnUiThread((Activity)cntx_Parent, MTUtil.GetString(cntx_Parent, "_SettingsFailed"), jsError.getString("ErrorMessage"));
					}
				}
			} catch (JSONException _e) {
				_e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Sent without parsing, so a failed reboot shows no alert.
	 */
	public void Reboot() {
		Request("System", "reboot", null, false);
	}
	
	
	public void ResetToDefault() {
		Request("System", "resetToDefault", null, false);
	}
	
	
	/**
	 * The base copy of the admin password is updated only after the device replies with ErrorCode
	 * 0 and a data object.
	 */
	public void SetAdminPassword(String _sAdminPassword) {
        JSONObject jsResult = Request("System", "setAdminPwd", "pwd=" + EncodeFormValue(_sAdminPassword), false);
		if (jsResult != null) {
	    	try {
				JSONObject jsError = jsResult.getJSONObject("error");
				if (jsError != null) {
					int iErrorCode = jsError.getInt("ErrorCode");
					if (iErrorCode == 0) {
	    				JSONObject jsData = jsResult.getJSONObject("data");
	                    if (jsData != null) {
	                        super.SetAdminPassword(_sAdminPassword);
	                    }
					} else {
						MTUtil.ShowAlertOnUiThread((Activity)cntx_Parent, MTUtil.GetString(cntx_Parent, "_SettingsFailed"), jsError.getString("ErrorMessage"));
					}
				}
			} catch (JSONException _e) {
				_e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Enabling reads the chosen aApList entry and sends its SSID (encoded), channel, security,
	 * extCh and the trimmed, encoded password. For example, SSID "Home Net" on channel 6 gives
	 * "apcliEnable=1&ssid=Home+Net&channel=6&…".
	 */
	public void SetApClient(String _sApPassword, boolean _bEnable) {
		String sParams = null;
		if (_bEnable) {
			try {
		        JSONObject jsAp = (JSONObject)aApList.get(iApIndex);
		        if (jsAp != null) {
		        	sParams = "apcliEnable=1&ssid=" + EncodeFormValue(jsAp.getString("ssid")) +
		                	"&channel=" + String.valueOf(jsAp.getInt("channel")) +
		                	"&security=" + jsAp.getString("security") +
		                	"&extCh=" + jsAp.getString("extCh") +
		                	"&pwd=" + ((_sApPassword == null) ? "" : EncodeFormValue(_sApPassword.trim()));
		        }
			} catch (IndexOutOfBoundsException _e) {
				_e.printStackTrace();
			} catch (JSONException _e) {
				_e.printStackTrace();
			}
 		} else {
			sParams = "apcliEnable=0";
		}
		// If the chosen entry could not be read, sParams stays null and no request is sent.
		if (sParams != null) {
			Request("Wifi", "setApClient", sParams, true);
		}
	}
	

	/**
	 * A failed rename shows the device's error, but Execute still sends a reboot afterwards.
	 */
	public void SetDeviceName(String _sDeviceName) {
        JSONObject jsResult = Request("System", "setDeviceName", "deviceName=" + EncodeFormValue(_sDeviceName), false);
		if (jsResult != null) {
	    	try {
				JSONObject jsError = jsResult.getJSONObject("error");
				if (jsError != null) {
					int iErrorCode = jsError.getInt("ErrorCode");
					if (iErrorCode == 0) {
	            		// The data object is only read; a missing one raises a JSONException,
	            		// which is caught and printed.
	            		jsResult.getJSONObject("data");
					} else {
						MTUtil.ShowAlertOnUiThread((Activity)cntx_Parent, MTUtil.GetString(cntx_Parent, "_SettingsFailed"), jsError.getString("ErrorMessage"));
					}
				}
			} catch (JSONException _e) {
				_e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The value is seconds and goes out unencoded, as a plain integer.
	 */
	public void SetPowerSaving(int _iPowerSaving) {
		LogBegin("SetPowerSaving", "PowerSaving: " + String.valueOf(_iPowerSaving));
		Request("System", "setPowerSave", "powerSaving=" + String.valueOf(_iPowerSaving), true);
		LogEnd("SetPowerSaving", "");
	}
	
	
	/**
	 * Ticked with an empty password sends authType=NONE; otherwise WPA2PSK is sent with the
	 * encoded password.
	 */
	public void SetWiFiSecurity(String _sWiFiPassword, boolean _bEnable) {
		String sParams = "authType=";
		if (_bEnable && (_sWiFiPassword.length() > 0)) {
			sParams += "WPA2PSK&pwd=" + EncodeFormValue(_sWiFiPassword);
		} else {
			sParams += "NONE";
		}
        JSONObject jsResult = Request("Wifi", "setWifiSecurity", sParams, false);
		if (jsResult != null) {
	    	try {
				JSONObject jsError = jsResult.getJSONObject("error");
				if (jsError != null) {
					int iErrorCode = jsError.getInt("ErrorCode");
					if (iErrorCode == 0) {
	    				jsResult.getJSONObject("data");
					} else {
						MTUtil.ShowAlertOnUiThread((Activity)cntx_Parent, MTUtil.GetString(cntx_Parent, "_SettingsFailed"), jsError.getString("ErrorMessage"));
					}
				}
			} catch (JSONException _e) {
				_e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Parsed with needReboot handling, so a device error is shown as an alert.
	 */
	public void Shutdown() {
		Request("System", "shutdown", null, true);
	}
}
