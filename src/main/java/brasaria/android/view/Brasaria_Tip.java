/*
 * Modal prompt built from named resources. The constructor stores the texts and the listener.
 * onCreate inflates brasaria_tip_exit, fills in the message and puts non-empty texts on the
 * buttons. It hides cancel when only confirm is wanted and wires both buttons to dismiss the
 * dialog and then notify the listener.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * 提示框: 消息加确认按钮, onlyConfirm 为 false 时还有取消按钮; 空的按钮文字用默认文字
 */
public class Brasaria_Tip extends Dialog {
	private Activity mActivity;
	private boolean mOnlyConfirm;
	private String mConfirm, mCancel, mMsg;
	private OnTipClickListener mListener;

	public interface OnTipClickListener {
		void onClickConfirm();

		void onClickCancel();
	}

	public Brasaria_Tip(Activity act, boolean onlyConfirm, String confirm, String cancel, String msg, OnTipClickListener listener) {
		// The style is looked up by name; if it is absent the id is 0 and Dialog falls back to the
		// default theme.
		super(act, Brasaria_GetResId.GetId(act, "brasaria_dialog_style_notitle", "style"));
		mActivity = act;
		mOnlyConfirm = onlyConfirm;
		mConfirm = confirm;
		mCancel = cancel;
		mMsg = msg;
		mListener = listener;
		// Touching outside does not close the dialog; the back key still does, and then no
		// listener method runs.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_exit", "layout"));
		((TextView) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_msg", "id"))).setText(mMsg);
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_confirm_btn", "id"));
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_cancel_btn", "id"));
		// Null or whitespace-only texts keep whatever text the layout defines.
		if (!Brasaria_Statics.IsNull(mConfirm)) {
			confirm.setText(mConfirm);
		}
		if (!Brasaria_Statics.IsNull(mCancel)) {
			cancel.setText(mCancel);
		}
		// GONE also removes the cancel button's space from the layout.
		cancel.setVisibility(mOnlyConfirm ? View.GONE : View.VISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons close the dialog before the listener is told which one was pressed.
				dismiss();
				mListener.onClickConfirm();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.onClickCancel();
			}
		});
	}
}
