package ca.ralvivio.dossier.lib;

/**
 * A part that applies the font again after a change.
 */
public interface IRefreshFont {

    void refreshFont();
}
