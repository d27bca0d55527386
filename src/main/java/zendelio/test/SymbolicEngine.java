package zendelio.test;

/**
 * Has no members.
 */
public class SymbolicEngine
{}
