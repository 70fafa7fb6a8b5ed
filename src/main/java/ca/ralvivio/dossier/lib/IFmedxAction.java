package ca.ralvivio.dossier.lib;

/**
 * Marks an editor of the billing program.
 */
public interface IFmedxAction {
}
