package app.resources;

/** The code's Layouts.x is R.layout.x (README: "Resources: how the code's holder names resolve"). */
public abstract class Layouts extends R.layout {
}
