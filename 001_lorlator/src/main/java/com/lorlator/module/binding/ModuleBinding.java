package com.lorlator.module.binding;

/** The binding of a module to a certification, as one row of the binding table. */
public class ModuleBinding {
}
