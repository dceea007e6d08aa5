package com.lorlator.mekp.common.configuration;

/** The MEKP host side's context, handed to each request handler. */
public class MekpContext {
}
