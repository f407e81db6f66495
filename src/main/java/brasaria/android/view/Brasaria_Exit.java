/*
 * Shows a modal confirmation dialog before leaving the game, with its layout, message text and
 * button ids looked up by name at runtime. While the dialog is up, the floating window is hidden.
 * Confirming does four things in order: it reports the exit to an analytics class loaded by
 * reflection, hides and resets the floating window, dismisses the dialog and exits the game.
 * Cancelling only dismisses the dialog and shows the floating window again. Back, menu and search
 * keys are swallowed and outside touches do not cancel, so the two buttons are the only way to
 * close it.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Method;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Exit extends Dialog {
	private TextView mTextView;
	private Button confirm;
	private Button cancel;
	private Context mContext;

	public Brasaria_Exit(Context context) {
		super(
				context,
				Brasaria_GetResId.GetId(context,
						"brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
		setCanceledOnTouchOutside(false);
	}

	public Brasaria_Exit(Context context, int theme) {
		super(
				context,
				Brasaria_GetResId.GetId(context,
						"brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip_exit",
				"layout"));

		mTextView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_msg", "id"));
		mTextView.setText(Brasaria_GetResId.GetString(mContext,
				"brasaria_exit_msg"));

		confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_confirm_btn", "id"));
		confirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the activity stored in Brasaria_Entry_Model rather than this dialog's
				// context. Any failure inside the reflective call is swallowed, so the exit steps
				// after it still run.
				analyticsGismExit(Brasaria_Entry_Model.mActivity);
				BrasariaFloatManager.getInstance().gone(true);
				BrasariaFloatManager.getInstance().reset();
				dismiss();
				Brasaria_Statics.exitGame();
			}
		});

		cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_cancel_btn", "id"));
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Brings back the floating window that show() hid.
				BrasariaFloatManager.getInstance().show(false);
			}
		});
	}

	public void show() {
		super.show();
		// Runs after super.show(), so the floating window stays hidden for as long as the dialog
		// is open.
		BrasariaFloatManager.getInstance().gone(true);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		// Returning true consumes the key, so back cannot dismiss the dialog. Keys other than
		// these three go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 通过反射调用 Gism 统计渠道的退出接口（渠道不存在时忽略）
	 */
	private String[] analyticsGismExit(Activity act) {
		String[] result = null;
		try {

			Logs.i("msg", "analyticsGismExit");
			Class<?> channel = Class
					.forName("brasaria.android.channels.Analytics.gism.Brasaria_Analytics_Gism");
			Method exitGame = channel.getDeclaredMethod("exitGame", Activity.class);
			// The method is static, so invoke gets null as its target. A missing class or method,
			// or an exception thrown inside it, leaves result null.
			result = (String[]) exitGame.invoke(null, act);
		} catch (Exception e) {
		}
		return result;
	}
}
