/*
 * Checked exception, constructible only inside this package, that also holds a static PageContext
 * array shared by all callers and seeded with one empty slot at class load.
 */
package com.lorlator.external.support;

import com.lorlator.view.PageContext;

public final class HolderException extends Exception {

    private static final long serialVersionUID = -5926360774888987680L;

    private static PageContext[] holders;

    HolderException(){
        super();
    }

    // Ensures a single-slot holder array exists before first use.
    static {
        if(getHolders()==null){
            setHolders(new PageContext[1]);
        }
    }

    /**
     * Replacing the array affects every caller; a null set here stays null, as the seeding runs
     * once.
     */
    public static void setHolders(PageContext holders[]) {
        HolderException.holders = holders;
    }

    public static PageContext[] getHolders() {
        return holders;
    }


}
