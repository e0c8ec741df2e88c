package app.resources;

/** The code's FontIds.x is R.font.x (README: "Resources: how the code's holder names resolve"). */
public abstract class FontIds extends R.font {
}
