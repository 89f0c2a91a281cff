package com.jaltatia.sce.runtime;

/** Holds what an ILocaleFormatter finds out while it formats a value. */
public class LocaleResults {
}
