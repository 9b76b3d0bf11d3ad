/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.fenvaro.videolibrary.ui.weiget.view;

public abstract  class BaseOperateView {
}
