/*
 * Names the parts of a native ad layout, from title to media view.
 */
package app.nativead;

public enum  NativeElement {

  TITLE,

  TEXT,

  MAIN_IMAGE,

  ICON_IMAGE,

  CALL_TO_ACTION,

  MEDIA_VIEW
}
