/*
 * Outcome of one share; the WeChat plugin and Brasaria_Entry use failure code 0 for every failure.
 */
package brasaria.android.share;

/**
 * 分享结果回调
 */
public interface Brasaria_Share_Callback {

	void Brasaria_Success();

	void Brasaria_Fail(int code);
}
