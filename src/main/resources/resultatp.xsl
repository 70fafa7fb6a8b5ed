<?xml version="1.0" encoding="UTF-8"?>
<!-- The result of an exchange with RAMQ (resultat.xml) for printing: RegieLogEditor keeps this
     page up to its last </body> and appends the printed log after it. It has no head, where the html output would
     put a charset META that ReportJasper.printHtmlString's HTMLDocument refuses. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/resultat">
    <html>
      <body>
        <xsl:for-each select="detail">
          <p><b>Échange <xsl:value-of select="@type"/> du <xsl:value-of select="@date"/> :
            <xsl:value-of select="@resultat"/></b></p>
          <p><xsl:value-of select="."/></p>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
