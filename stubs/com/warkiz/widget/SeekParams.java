// Replacement for the seek bar widget library, which no registry here serves: what onSeeking is handed.
package com.warkiz.widget;

public class SeekParams {
}
