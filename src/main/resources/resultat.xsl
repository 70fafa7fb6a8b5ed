<?xml version="1.0" encoding="UTF-8"?>
<!-- The result of an exchange with RAMQ (resultat.xml) as a page shown in RegieLogEditor. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-16"/>
  <xsl:template match="/resultat">
    <html>
      <head>
        <style>
          body { font-family: sans-serif; font-size: 11px; }
          .SUCCES { color: #007700; font-weight: bold; }
          .PARTIEL { color: #cc6600; font-weight: bold; }
          .ERREUR { color: #cc0000; font-weight: bold; }
        </style>
      </head>
      <body>
        <xsl:for-each select="detail">
          <h3><img src="icons/computer_surfing.gif"/> Échange <xsl:value-of select="@type"/> du <xsl:value-of select="@date"/> :
            <span class="{@resultat}"><xsl:value-of select="@resultat"/></span></h3>
          <div><xsl:value-of select="."/></div>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
