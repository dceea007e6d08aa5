package com.lorlator.util.content;

/**
 * The encoding a tabular body was asked for; the body itself writes CSV.
 */
interface TableEncoder {
}
