/*
 * Adds a new item: ModifyWpActivity's form without an "id" to load; it posts to sendItem.
 */
package com.jalvotec.wec.activity;

public class AddWpActivity extends ModifyWpActivity {
}
