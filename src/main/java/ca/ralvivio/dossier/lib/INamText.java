package ca.ralvivio.dossier.lib;

/**
 * Marks a field that holds a health-insurance number (NAM).
 */
public interface INamText {
}
