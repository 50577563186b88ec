package app.core;

/**
 * The stored "ibu" configuration of the report module; its JSON carries no field that is read.
 */
public class IbuConfig {
}
