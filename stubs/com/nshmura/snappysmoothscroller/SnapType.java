// Stand-in for SnapType of the SnappySmoothScroller library (com.nshmura.snappysmoothscroller),
// which the package registry does not serve. Own code, written from the callers.
package com.nshmura.snappysmoothscroller;

/** Where a smooth scroll leaves its target item: in the centre of the list. */
public enum SnapType {
    CENTER
}
