<?xml version="1.0" encoding="UTF-8"?>
<!-- The log of an exchange with RAMQ (logcomm.xml) for printing: RegieLogEditor keeps this page
     from its first <p> and appends it to the printed result page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/logcomm">
    <html>
      <head><title>Journal</title></head>
      <body>
        <p><b>Journal de l'échange : <xsl:value-of select="@titre"/></b></p>
        <table border="1" cellspacing="0" cellpadding="2" width="100%">
          <tr><th>Date</th><th>Action</th><th>Message</th></tr>
          <xsl:for-each select="log">
            <tr>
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
