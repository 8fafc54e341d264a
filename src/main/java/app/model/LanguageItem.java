/*
 * A plain holder for one language choice. Name, English name and code are fixed; selected is the
 * only mutable field, and LanguageAdapter reads it on each bind.
 */
package app.model;

/**
 * One row of the language picker. selected is 1 for the marked row and 0 otherwise.
 */
public final class LanguageItem {
    public final String name;
    public final String englishName;
    public final String code;
    public int selected = 0;

    public LanguageItem(String name, String englishName, String code) {
        this.name = name;
        this.englishName = englishName;
        this.code = code;
    }
}
