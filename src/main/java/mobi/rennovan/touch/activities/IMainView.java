/*
 * Callback contract letting a presenter replace the start button's label text.
 */
package mobi.rennovan.touch.activities;

public interface IMainView {

    void changeStartButtonText(String text);
}
