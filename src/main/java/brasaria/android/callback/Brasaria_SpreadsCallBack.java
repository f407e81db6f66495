/*
 * Brasaria_Entry forwards assistant plugin replies here with type stvGame_onPluginMessage and the
 * reply as the only argument.
 */
package brasaria.android.callback;

/**
 * 渠道插件向游戏转发的推广消息
 */
public interface Brasaria_SpreadsCallBack {

	void Brasaria_Spreads(String type, String... args);
}
