/*
 * Has no fields, so the event's type alone is the message.
 */
package mobi.rennovan.touch.utils.events;

public class CloseTouchBoardEvent {
    public CloseTouchBoardEvent() {//close touchboard
    }

}
