/*
 * Defines an Android activity whose Flutter hosting comes entirely from FlutterActivity.
 */
package com.quanenix.app

import io.flutter.embedding.android.FlutterActivity

/**
 * No overrides, so FlutterActivity handles all lifecycle behavior.
 */
class MainActivity : FlutterActivity()
