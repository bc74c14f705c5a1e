package app.pattern;

/**
 * Model of the data row in the RecyclerView.
 */
public class PatternRow {
    public String url;
    public String name;
    public String[] tags;
    public String id;

    /**
     * The argument order differs from the field order because id comes before tags.
     */
    public PatternRow(String url, String name, String id, String[] tags) {
        this.url = url;
        this.name = name;
        this.tags = tags;
        this.id = id;
    }

}
