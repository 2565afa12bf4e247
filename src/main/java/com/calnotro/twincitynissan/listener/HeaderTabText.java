package com.calnotro.twincitynissan.listener;

/**
 * Handed from the inventory tab screen to its pages and their adapter. They only carry it.
 */
public interface HeaderTabText {
}
