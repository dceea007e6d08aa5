/*
 * Has one constant, VIEW, which performs its action by telling the page display info to show
 * itself.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.course.learningspace.ModuleDisplayInfo;
import com.lorlator.appl.course.learningspace.PageAction;

/**
 * The actions of the peer comments page.
 */
enum PeerCommentsAction implements PageAction<ModuleDisplayInfo> {
    VIEW;

    @Override
    public void perform(final ModuleDisplayInfo page) {
        page.show();
    }
}
