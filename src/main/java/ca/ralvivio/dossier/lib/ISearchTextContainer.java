package ca.ralvivio.dossier.lib;

/**
 * An editor that, once its record is saved, fills back the search field it was opened from.
 */
public interface ISearchTextContainer {

    void setSearchText(ISearchText searchText);
}
