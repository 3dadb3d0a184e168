package a5game.lib.userrecord;

/**
 * Constants of the user records; the records set their types (1 run, 2 fee, 3 act) themselves.
 */
public interface UserRecordConstant {
}
