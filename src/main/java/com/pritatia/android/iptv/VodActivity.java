/*
 * Builds the video-on-demand screen: a category menu on the left, a swappable content area on the
 * right, and a search box with page labels. The menu view, the sort and list views, and the
 * background tasks Loadallcontent and SearchFileAsyncTask all report back through the one Handler,
 * whose message codes decide what fills vodmovielayout. Search text typed in a pop-up dialog is
 * copied into searchedit, and loadvod then either loads all content or sends message 9 to run a
 * search. The app-wide fields statelv4 and tempback let the Back key return from a movie list to
 * the previous view instead of closing the screen.
 */
package com.pritatia.android.iptv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritatia.android.data.Loadallcontent;
import com.pritatia.android.data.SearchFileAsyncTask;
import com.pritatia.android.data.VodColumn;
import com.pritatia.android.view.vod.FilmSortView;
import com.pritatia.android.view.vod.VodMovieList;
import com.pritatia.android.view.vod.VodMovieSort;

import java.util.List;

public class VodActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout vod, vodmovielayout, vodmenulayout, vodlsa, vodlbg, vodserchxxlayout;
	ScrollView vodscr;
	private Loadallcontent loadcontent;
	private SearchFileAsyncTask task;
	private IptvApplication app;
	View layView;
	/**
	 * Column view chosen last through message 6; message 7 gives it focus again, message 8
	 * highlights it, and choosing another column resets its background.
	 */
	View clickView;
	VodMovieList movieList;
	VodMovieSort movieSort;
	private EditText searchedit;
	TextView pagenum, pageall;
	/**
	 * Set to 1 while the search dialog is built and back to 0 before the key handler returns; the
	 * handler acts only while it is 0.
	 */
	private int statekey = 0;
	private Dialog myDialog;
	private EditText querytext;

	private View rootView;
	private int ui;

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void hideSystemUI() {
		// The immersive flags exist only from KitKat on, so older versions keep the default system
		// bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Sticky immersive mode lets a swipe show the bars briefly, and they hide again
			// without any callback here.
			getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied again on every resume so the bars stay hidden after the user comes back to this
		// screen.
		hideSystemUI();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = getWindow().getDecorView();
		// Basic full-screen flags go on the decor view before the content view is set;
		// hideSystemUI then adds the translucent and sticky settings on newer versions.
		ui = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		rootView.setSystemUiVisibility(ui);

		hideSystemUI();

		setContentView(R.layout.vod);

		/** IptvApplication **/
		app = (IptvApplication) this.getApplicationContext();

		vod = (LinearLayout) this.findViewById(R.id.vod);
		vod.setBackgroundResource(app.background);

		vodmenulayout = (LinearLayout) this.findViewById(R.id.vodmenulayout);
		vodlsa = (LinearLayout) this.findViewById(R.id.vodmenulayout);
		vodlbg = (LinearLayout) this.findViewById(R.id.vodlbg);

		vodscr = (ScrollView) this.findViewById(R.id.vodscr);
		// The menu gets the same handler, so choosing a category arrives here as a message.
		FilmSortView fsv = new FilmSortView(this, handler);
		vodmenulayout.removeAllViews();
		vodmenulayout.addView(fsv);

		vodmovielayout = (LinearLayout) this.findViewById(R.id.vodmovielayout1);
		pagenum = (TextView) this.findViewById(R.id.pagenum);
		pageall = (TextView) this.findViewById(R.id.pageall);
		vodserchxxlayout = (LinearLayout) this.findViewById(R.id.vodserchxx);
		searchedit = (EditText) this.findViewById(R.id.searchedit);
		searchedit.setOnClickListener(this);
		searchedit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of the centre or Enter key opens the dialog, so one press opens
				// it once and not on both key down and key up.
				if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP && statekey == 0) {
					statekey = 1;

					InputMethodManager im = (InputMethodManager) v
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					im.showSoftInput(v, 0);

					myDialog = new Dialog(VodActivity.this);
					myDialog.setCanceledOnTouchOutside(false);
					myDialog.show();

					// A transparent background leaves only the card layout visible; the window
					// sits at the top centre, 10 pixels down.
					myDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					myDialog.getWindow().setContentView(R.layout.cardlayout);
					View dialogview = myDialog.getWindow().getDecorView();
					TextView cardtext = (TextView) dialogview.findViewById(R.id.textcard);
					WindowManager.LayoutParams wmlp = myDialog.getWindow().getAttributes();
					wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					wmlp.y = 10;
					cardtext.setText("Insert movie name for search. ");
					cardtext.setTextSize(24);

					// The dialog's input field has the id password in the card layout; Enter there
					// only hides the keyboard through onkey, and the query is taken when Search is
					// pressed.
					querytext = (EditText) dialogview.findViewById(R.id.password);
					querytext.setOnKeyListener(onkey);
					querytext.setFocusableInTouchMode(true);

					Button close = (Button) dialogview.findViewById(R.id.close);
					close.setText("Cancel");
					close.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							myDialog.cancel();
						}
					});

					Button ok = (Button) dialogview.findViewById(R.id.ok);
					ok.setText("Search");
					ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							myDialog.cancel();
							// The text goes into searchedit because loadvod and message 9 read the
							// query from there.
							searchedit.setText(querytext.getText().toString());
							loadvod();
						}
					});

					statekey = 0;

					return true;
				}

				return false;
			}
		});
		ImageView search = (ImageView) this.findViewById(R.id.searchimage);
		search.setOnClickListener(this);

		// Fills the content area with the first Vod sub-column before the sizes below are applied.
		start();

		/** vod **/
		vodlbg.getLayoutParams().width = (int) (205 * app.dp * (app.display_w / app.dp / 960));
		vodlbg.getLayoutParams().height = (int) (420 * app.dp * ((app.display_h + 50) / app.dp / 720));

		vodscr.getLayoutParams().width = (int) (205 * app.dp * (app.display_w / app.dp / 960));

		vodmovielayout.getLayoutParams().width = (int) (960 * app.dp * (app.display_w / app.dp / 960));
		vodmovielayout.getLayoutParams().height = (int) (670 * app.dp * ((app.display_h + 50) / app.dp / 720));

		// These assignments replace the vodlbg size set above, and this height scales by display
		// width over 720.
		vodlbg.getLayoutParams().width = (int) (205 * app.dp * (app.display_w / app.dp / 960));
		vodlbg.getLayoutParams().height = (int) (405 * app.dp * (app.display_w / app.dp / 720));

		vodserchxxlayout.getLayoutParams().width = (int) (520 * app.dp * (app.display_w / app.dp / 960));

		vod.findViewById(R.id.vodlo).getLayoutParams().height = (int) (720 * app.dp * ((app.display_h + 50) / app.dp / 720));
		((ViewGroup.MarginLayoutParams) vod.findViewById(R.id.searchedit).getLayoutParams()).leftMargin = (int) (200 * app.dp * (app.display_w / app.dp / 960));
		((ViewGroup.MarginLayoutParams) vod.findViewById(R.id.searchedit).getLayoutParams()).width = (int) (260 * app.dp * (app.display_w / app.dp / 960));
		((ViewGroup.MarginLayoutParams) vod.findViewById(R.id.vodscr).getLayoutParams()).height = (int) (570 * app.dp * ((app.display_h + 50) / app.dp / 720));
	}

	/**
	 * Enter released in the dialog's query field toggles the soft keyboard away and consumes the
	 * event; other keys pass through.
	 */
	View.OnKeyListener onkey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_UP) {
				Log.v("debug", "Keyboard");
				InputMethodManager imm = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				handled = true;
			}
			return handled;
		}
	};

	@Override
	public void onClick(View v) {
		// Clicks on searchedit also arrive here but match no case; only the search icon starts
		// loadvod.
		switch (v.getId()) {
		case R.id.searchimage:
			loadvod();

			break;
		}
	}

	private void loadvod() {
		// If Coname and searchvod both differ from the empty literal, message 9 starts a search;
		// otherwise searchvod is set to "1" before Loadallcontent runs with the typed text.
		if (app.Coname != "" && app.searchvod != "") {
			handler.sendEmptyMessage(9);
		} else {
			app.searchvod = "1";
			loadcontent = new Loadallcontent(VodActivity.this, handler, app.Coname);
			loadcontent.execute(searchedit.getText().toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the bitmap of the root layout's drawing cache if one exists and has not already
		// been recycled.
		Bitmap tmp = vod.getDrawingCache();
		if (tmp != null && !tmp.isRecycled()) {
			tmp.recycle();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// statelv4 of 0 means the top level, so Back closes the screen; otherwise message 10
			// rebuilds the movie list from the saved tempback key.
			if (app.statelv4 == 0) {
				this.finish();
			} else {
				Message msg = new Message();
				msg.obj = app.tempback;
				msg.what = 10;
				handler.sendMessage(msg);
			}

		}
		// Returning true marks every key release as handled here, not only Back.
		return true;
	}

	/**
	 * 
	 * Handles messages from the menu, list views and search tasks
	 * 
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				movieSort = new VodMovieSort(VodActivity.this, msg.obj
						.toString(), handler);
				vodmovielayout.removeAllViews();
				vodmovielayout.addView(movieSort);
				break;

			case 2:
				// Skips the message when no search task has run yet or the current one has no
				// result.
				if (task != null && task.result != null) {
					movieSort = new VodMovieSort(VodActivity.this, task.result, handler);
					vodmovielayout.removeAllViews();
					vodmovielayout.addView(movieSort);
				}
				break;

			case 4:
				pagenum.setText(String.valueOf(msg.arg1));
				pageall.setText(String.valueOf(msg.arg2));
				break;

			case 5:
				// Message 5 resets the background of the view it carries.
				layView = (View) msg.obj;
				if (layView != null)
					layView.setBackgroundResource(R.xml.vodcolumnbg);
				break;

			case 6:
				// Message 6 records a newly chosen column: the previous one loses its background,
				// the new one takes focus, and statelv4 returns to the top level.
				app.statelv4 = 0;
				if (clickView != null)
					clickView.setBackgroundResource(R.xml.vodcolumnbg);
				clickView = (View) msg.obj;
				clickView.setFocusableInTouchMode(true);
				clickView.requestFocus();
				break;

			case 7:
				if (clickView != null) {
					clickView.setFocusableInTouchMode(true);
					clickView.requestFocus();
				}
				break;

			case 8:
				// Identity check: only the view recorded by message 6 is highlighted.
				if (clickView == msg.obj)
					clickView.setBackgroundResource(R.drawable.musicleftonfocus);
				break;

			case 9:
				// An empty search box starts no search.
				if (!searchedit.getText().toString().equals("")) {
					Log.d("debug", "Searching" + app.Coname);
					task = new SearchFileAsyncTask(VodActivity.this, handler, app.Coname);
					task.execute(searchedit.getText().toString());
				}
				break;

			case 10:
				// Message 10 shows the movie list for the key it carries and returns statelv4 to
				// the top level.
				app.statelv4 = 0;
				movieList = new VodMovieList(VodActivity.this, msg.obj
						.toString(), handler);
				vodmovielayout.removeAllViews();
				vodmovielayout.addView(movieList);
				break;
			}
		}
	};

	public void onShow() {

	}

	/**
	 * Shows the first sub-column of the first Vod column
	 */
	public void start() {
		List columns = app.columnMap.get("Vod");
		if (columns != null) {
			VodColumn column = (VodColumn) columns.get(0);
			if (column.getVodColumnList() != null && !column.getVodColumnList().isEmpty()) {
				// The key joins column and sub-column names with a semicolon, for example
				// "Movies;Action".
				movieSort = new VodMovieSort(this, column.getColumnName() + ";" + column.getVodColumnList().get(0).getColumnName(), handler);
				vodmovielayout.removeAllViews();
				vodmovielayout.addView(movieSort);
			}
		}
	}
}
