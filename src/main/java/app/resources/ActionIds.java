package app.resources;

/** The code's ActionIds.x is R.id.x (README: "Resources: how the code's holder names resolve"). */
public abstract class ActionIds extends R.id {
}
