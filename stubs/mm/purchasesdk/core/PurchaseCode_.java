// Stand-in for the China Mobile MM operator billing SDK that the game ships (result codes, newer class name).
package mm.purchasesdk.core;

/**
 * 新版 SDK 中的结果码类名（替身），与 PurchaseCode 相同
 */
public class PurchaseCode_ extends PurchaseCode {
}
