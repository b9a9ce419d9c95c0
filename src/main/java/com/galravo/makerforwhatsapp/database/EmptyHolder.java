package com.galravo.makerforwhatsapp.database;

/**
 * Declares no members; instances carry no state of their own.
 */
public class EmptyHolder {
}
