// Stands in for the Google Translate v2 API (GET /language/translate/v2?key=..&target=..&q=..):
// no translation is done here; each text comes back unchanged as translatedText, in the reply shape
// the note screens read (data.translations[0].translatedText), with the asked target language noted.
'use strict';

// params: URLSearchParams of the query (and of a form body, if any) -> [status, body]
function translate(params) {
    const target = params.get('target') || '';
    const texts = params.getAll('q');
    if (texts.length === 0) {
        return [400, { error: { code: 400, message: 'Required Text', errors: [{ reason: 'required' }] } }];
    }
    return [200, {
        data: {
            translations: texts.map(q => ({ translatedText: q, targetLanguage: target }))
        }
    }];
}

module.exports = { translate };
