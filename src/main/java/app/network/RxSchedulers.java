package app.network;

/**
 * 同 RxHelper
 */
public class RxSchedulers extends RxHelper {
}
