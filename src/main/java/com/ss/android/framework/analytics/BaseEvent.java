/*
 * Empty abstract base type that the analytics event classes extend.
 */
package com.ss.android.framework.analytics;

abstract class BaseEvent {
}
