package com.brivazo.tt.ui.adapter;

/**
 * The chat list's adapter; the contacts adapters name it only as the tag of their logs.
 */
public class ChatAdapter {
}
