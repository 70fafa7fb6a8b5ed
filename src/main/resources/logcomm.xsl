<?xml version="1.0" encoding="UTF-8"?>
<!-- The log of an exchange with RAMQ (logcomm.xml) as a page shown in RegieLogEditor. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-16"/>
  <xsl:template match="/logcomm">
    <html>
      <head>
        <style>
          body { font-family: sans-serif; font-size: 11px; }
          table { border-collapse: collapse; width: 100%; }
          th, td { border: 1px solid #999999; padding: 2px 4px; text-align: left; vertical-align: top; }
          th { background-color: #dddddd; }
          .ERREUR { color: #cc0000; font-weight: bold; }
          .AVERTISSEMENT { color: #cc6600; }
        </style>
      </head>
      <body>
        <h3><img src="icons/computer_surfing.gif"/> Journal de l'échange : <xsl:value-of select="@titre"/></h3>
        <table>
          <tr><th>Date</th><th>Action</th><th>Message</th></tr>
          <xsl:for-each select="log">
            <tr class="{@action}">
              <td><xsl:value-of select="@date"/></td>
              <td><xsl:value-of select="@action"/></td>
              <td><xsl:value-of select="."/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
