package app.resources;

/** The code's AppDrawables.x is R.drawable.x (README: "Resources: how the code's holder names resolve"). */
public abstract class AppDrawables extends R.drawable {
}
