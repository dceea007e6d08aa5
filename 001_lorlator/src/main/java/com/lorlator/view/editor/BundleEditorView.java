package com.lorlator.view.editor;

import com.lorlator.view.BasePage2;

/** The view of a language bundle editor (bundle type T, of the editor P with its bundle query Q). */
public abstract class BundleEditorView<T, Q, P> extends BasePage2 {
}
