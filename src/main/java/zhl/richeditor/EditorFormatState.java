package zhl.richeditor;

import java.util.ArrayList;
import java.util.List;

/** The formats at the editor's selection. */
public class EditorFormatState {
    public List<Format> formats = new ArrayList<>();
}
