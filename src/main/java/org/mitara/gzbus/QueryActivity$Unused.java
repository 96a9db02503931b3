package org.mitara.gzbus;

/**
 * Declares no fields or methods.
 */
public class QueryActivity$Unused {
}
