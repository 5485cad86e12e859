package mobi.rennovan.touch.inapp;

// Stand-in for the in-app billing helper's Purchase: the callers read nothing from it.

public class Purchase {
}
