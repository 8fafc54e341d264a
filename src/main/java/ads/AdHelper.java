/*
 * Holds only the row-tap listener interface, which LanguageAdapter reports through.
 */
package ads;

/**
 * Listener types shared by the app's lists.
 */
public final class AdHelper {

    /**
     * Told which row of a list was tapped.
     */
    public interface AdActivityListener {
        void onItemClick(int position);
    }
}
