package com.lorlator.custom.m.d;

/** The LDS course list page: the transaction that the dispatcher serves; all of its work is in the base. */
public final class LdsListTran extends AbstractLdsListTran {
}
