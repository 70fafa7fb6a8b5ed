package ca.ralvivio.dossier.lib;

/**
 * The editor of the completion proposals (content assist).
 */
public interface ICompletionEditor {
}
