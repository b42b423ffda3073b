// Stand-in for Baidu Map SDK 1.x MKSuggestionResult: a place-name suggestion result (no search here produces one).
package com.baidu.mapapi;

public class MKSuggestionResult {
}
