/*
 * Keeps one "SDK" label on top of the activity's content view. show creates and attaches it on the
 * first call, and later calls only make it visible again. gone hides it without detaching it, and
 * reset moves it back to the top-left corner.
 */
package brasaria.android.FloatWin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * SDK 悬浮按钮, 浮在游戏界面左上角
 */
public class BrasariaFloatManager {
	private static BrasariaFloatManager mManager;
	private TextView mFloatView;

	public static BrasariaFloatManager getInstance() {
		if (mManager == null) {
			mManager = new BrasariaFloatManager();
		}
		return mManager;
	}

	/** 显示悬浮按钮, 第一次显示时创建 */
	public void show(boolean animate) {
		if (mFloatView == null) {
			// Uses the activity stored in Brasaria_Entry_Model, so Brasaria_Entry.getInstance must
			// have set it before the first show.
			mFloatView = new TextView(Brasaria_Entry_Model.mActivity);
			mFloatView.setText("SDK");
			ViewGroup content = (ViewGroup) Brasaria_Entry_Model.mActivity.findViewById(android.R.id.content);
			// android.R.id.content is a FrameLayout, so the label sits at its top-left with
			// wrap-content size.
			content.addView(mFloatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mFloatView.setVisibility(View.VISIBLE);
	}

	/** 隐藏悬浮按钮 */
	public void gone(boolean animate) {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.GONE);
		}
	}

	/** 悬浮按钮回到初始位置 */
	public void reset() {
		if (mFloatView != null) {
			// setX and setY place the view relative to its parent, so 0,0 is the content view's
			// top-left corner.
			mFloatView.setX(0);
			mFloatView.setY(0);
		}
	}
}
