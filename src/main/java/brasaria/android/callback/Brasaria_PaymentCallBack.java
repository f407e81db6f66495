/*
 * Brasaria_Pay calls Brasaria_OrderSuccess once an order id is parsed, then one result callback.
 * An unparseable reply gives Brasaria_PaymentFail with code -1.
 */
package brasaria.android.callback;

/**
 * 支付回调: 先回调下单结果, 再回调支付结果
 */
public interface Brasaria_PaymentCallBack {

	void Brasaria_OrderSuccess(int code, String result, String info);

	void Brasaria_PaymentSuccess(int code, String result, String info);

	void Brasaria_PaymentFail(int code, String result, String info);
}
