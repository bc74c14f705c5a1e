/*
 * Plain data for one promo row: drawable resource, title text and target app package name.
 */
package app.promo;

public class PromoItem {
    public int imageRes;
    public String title;
    public String packageName;

    public PromoItem(int imageRes, String title, String packageName) {
        this.imageRes = imageRes;
        this.title = title;
        this.packageName = packageName;
    }
}
